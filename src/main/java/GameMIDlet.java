/*
 * Runs the MIDlet lifecycle. The first startApp hands control to GameCanvas2.start2, and later
 * calls go to resumeGame. initGame shows a GameCanvas and starts a thread that asks it to repaint
 * about every frameDelay milliseconds.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable
{
    Thread thread;
    static GameMIDlet instance;
    GameCanvas canvas;
    static long frameTime;
    static short frameDelay = 100;
    public static int startCount = 0;

    public void startApp()
    {
	if(startCount == 0)
	{
	    new GameCanvas2(this).start2();
	    startCount++;
	}else
	    resumeGame();
    }

    public void pauseApp(){}

    public void destroyApp(boolean unconditional)
    {
    }

    public static void exitApp()
    {
        // Requires that initGame has run, since instance stays null until then and again after
        // this method.
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public void run()
    {
	// The outer loop re-enters the frame loop after any exception, including an interrupted sleep,
	// so this thread never ends.
	while (true)
	{
	    try
	    {
		while (true) {
		    frameTime = System.currentTimeMillis();
		    canvas.repaint();
		    // frameTime holds only how long the repaint request took, not the sleep that follows.
		    frameTime = System.currentTimeMillis() - frameTime;
		    thread.sleep(frameDelay);
		}
	    } catch (Exception e) {}
	}
    }

    public void initGame()
    {
        canvas = new GameCanvas();
	instance = this;
	thread = new Thread(this);
	thread.start();
	Display.getDisplay(this).setCurrent(canvas);
    }
    
    public void resumeGame() {}

    public void startGame()
    {
        initGame();
    }

    public void restartGame()
    {
	resumeGame();
    }
}
