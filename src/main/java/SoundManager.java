/*
 * Loads one media player per sound when constructed, and lets callers play a sound by its index
 * into soundFiles. The players are static, so the constructor must run before play, stopAll or
 * closeAll are used. play stops every player before starting the chosen one, so a new sound cuts
 * off the one playing. A nonzero paused makes play do nothing.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager
{

    /* METHODS **************************************************************/

    public SoundManager()    
    {
        for( int i = 0; i < players.length; i++ )
        {            
	    // The resource path is "/mid/" plus the file name, so index 3 opens "/mid/boom1.wav" and
	    // plays it as audio/x-wav.
	    InputStream stream =  GameCanvas2.openResource( getClass(), new StringBuffer().append("/mid/").append( soundFiles[ i] ).toString());
            try {				
                players[i] =  Manager.createPlayer(stream,mimeTypes[i]);
                players[i].realize();
		// the menu music loops, every other sound plays once
		if(i == 0)
                    players[i].setLoopCount(-1);
		else
		    players[i].setLoopCount(1);
                // Prefetching here moves resource loading out of play, so start can begin sooner.
                players[ i].prefetch();
            } catch (Exception ex) {
                // On failure the stream is closed and that slot may stay null or unprepared, while
                // the loop goes on to the next sound.
                ex.printStackTrace();         
                try {
                    stream.close();
                } catch( Exception me ) {
                }
            }
        }
    }
    
    
    public static void play( int id ) 
    {
	// Only zero counts as unpaused; any other value mutes new sounds without stopping one already
	// playing.
	if( paused != 0 )
            return;
        try {
            // only start the player when it is not already playing
            if( players[ id].getState() != Player.STARTED )
            {
                stopAll();
                players[ id].start();
	    }
        } catch( MediaException me ) {
        } catch( Exception e ) {
        }
    }
    
    
    public static final void stopAll() 
    {
	for( int i = 0; i < players.length; i++ )
	{
            try {
                players[ i].stop();
            } catch( Exception me ) {
            }
        }
    }
    
    
    public static final void closeAll() 
    {
	for( int i = 0; i < players.length; i++ )
            if( players[ i] != null )
                players[ i].close();        
    }
    
        
    /* ATTRIBUTES ***********************************************************/
    
    static String soundFiles[] = new String[]
	{
	    "menu.mid",						       
	    "dead.wav",		 				        
	    "defend.wav",		 				
	    "boom1.wav",
	    "eat.wav", 					
	    "hit.wav", 					
	    "win.mid"
	};
    /**
     * Parallel to soundFiles: each entry gives the content type for the file at the same index, so
     * both arrays must stay the same length.
     */
    static String mimeTypes[] = new String[]
	{	    
	    "audio/midi",
 	    "audio/x-wav",
	    "audio/x-wav",
	    "audio/x-wav",
	    "audio/x-wav",
	    "audio/x-wav",
	    "audio/midi"			
	};
    /**
     * Sized from soundFiles, so adding a sound means adding its file name and its MIME type at the
     * same index.
     */
    private static Player players[] = new Player[ soundFiles.length ];
    static int paused = 0;
    static int soundCount = 0;
}
