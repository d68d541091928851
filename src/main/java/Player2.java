/*
 * Runs one fighter, either key-driven or computer-driven, as a tick-based state machine in which
 * `action` picks the behaviour and `health` counts ticks since `setAction` last reset it. `update`
 * ticks the timers, handles a few shared actions, then calls the routine for the current
 * `priority` (0 to 5), which picks a sprite frame into `type`, adjusts `frame` and moves through
 * `moveBy`. It then turns `velocityY`/`velocityX` into absolute draw coordinates that `render`
 * reads, and `handleKey` routes input by `priority`. Everywhere, `visible` true means facing left,
 * and `state` 0/1/2/3 means moving up/down/left/right.
 */
import java.util.Vector;

public final class Player2 extends Actor {
	/**
	 * `ANIM_SWING` and `ANIM_ATTACK` share the value 4, so either name matches the same action.
	 */
	public static final byte ANIM_STAND = 0,
			ANIM_WALK = 1,
			ANIM_JUMP = 2,
			ANIM_CROUCH = 3,
			ANIM_ATTACK = 4,
			ANIM_HURT = 5,
			ANIM_DEATH = 6,
			ANIM_SWING = 4,
			ANIM_CLIMB = 12;

	/**
	 * Static and overwritten by every constructor call, so all instances draw on the canvas passed
	 * most recently.
	 */
	public static GameCanvas2 game;

	/**
	 * Cleared by `moveBy` whenever it is given a nonzero step. Sideways walking code sets it back
	 * to true right after `moveBy`, so it ends up true after a horizontal step and false after a
	 * vertical one.
	 */
	public boolean invincible = false;
	/**
	 * Chooses between the key-driven and AI branches. It also chooses whether spawned shots join
	 * `game.playerShots` or `game.enemyShots`.
	 */
	boolean humanControlled;
	Vector events = new Vector();

	public byte pendingAnim, previousAnim;

	/**
	 * Tick count at which action 5 ends. Repeated fire presses raise it from 4 to 7 to 10, and it
	 * drops back to 4 when the action finishes.
	 */
	short attackFrames = 4;
	byte level;
	/**
	 * Hit cooldown. `takeDamage` only applies damage while it is 0, and `update` lowers it by one
	 * per tick. For priority 0 `render` skips drawing on even nonzero values, which makes the
	 * sprite blink.
	 */
	byte cooldown;

	byte[][] frameTable;
	static byte[][] MOVE_TABLE = {
		{0, 1, 23, 42},
		{23, 1, 21, 42},
		{44, 0, 18, 43},
		{62, 1, 21, 42},
		{83, 1, 23, 42},
		{106, 1, 25, 42},
		{0, 43, 38, 35},
		{38, 44, 25, 34},
		{63, 44, 23, 33},
		{86, 46, 30, 29},
		{116, 46, 22, 21}
	};
	/**
	 * Vertical step per tick for action 5 in `playActionFrame`, computed once on that action's
	 * first tick.
	 */
	int moveStep;
	/**
	 * Counts the waypoint legs of action 29 down from 3 to 1 and is reset to 3 when the flight
	 * starts or ends.
	 */
	int waypointsLeft = 3;
	/**
	 * Destination handed to `approach` by actions 29 and 30.
	 */
	int targetX, targetY;
	/**
	 * When set, the lunge (action 5) in `updateWander` switches to action 23 at once and clears
	 * the flag.
	 */
	boolean dodgeQueued;

	/**
	 * Set when fire starts an attack. At the end of action 5 it leads to held action 6 instead of
	 * standing, and `handleDirectionKey` reads and clears it.
	 */
	boolean queuedAttack = false;

	/**
	 * Toggled by action 26. The first completed strike sets it and takes `scaleX` straight off the
	 * held enemy, and the next strike finishes with `takeDamage` and clears it.
	 */
	boolean grabbed;

	/**
	 * Set by a jump key pressed mid-jump when `canDoubleJump` holds. It makes action 2 end in the
	 * second jump, action 37, instead of action 12.
	 */
	boolean bounceQueued;

	/**
	 * Ticks down once per `update`. Only the tick where it reaches 1 starts action 28.
	 */
	int stunTimer = 0;

	/**
	 * One-shot flag: the next tick of action 5 spawns the 101 animation and clears it.
	 */
	boolean hitReady;

	/**
	 * While above 0, the frame of action 5 that shows sprite 19 spawns the 47 animation.
	 */
	int flashTimer = 0;

	boolean onGround;

	boolean canDoubleJump;

	/**
	 * Only ever set to true here and in `initState`, never cleared, so a reused instance keeps it.
	 * It gates the super attack on key 57.
	 */
	boolean hasSuperAttack = false;

	/**
	 * Set by `takeDamage` to the opposite of the hit direction. `updateWander`'s actions 10 and 39
	 * use it to choose the knockback side.
	 */
	boolean mirror;

	/**
	 * Effect slot that `setAction` spawns at when an AI actor enters action 1. The value -1
	 * disables that effect.
	 */
	int spawnSlot;

	/**
	 * Index into `game.enemies` of the actor that action 40 copies its position and facing from.
	 */
	int spawnIndex;

	boolean hitStunned = false;

	/**
	 * Cursor into `COMBO_SEQUENCE`. `steerTowards` wraps it to 0 when it reaches the array length.
	 */
	byte comboIndex = 0;

	// states the computer-controlled actor cycles through
	byte[] COMBO_SEQUENCE = {
		5, 2, 30, 20, 0, 2, 4, 20, 0, 31
	};

	public Player2(GameCanvas2 canvas, boolean humanControlled) {
		// Stores the canvas in the shared static field, so every instance now points at this
		// canvas.
		game = canvas;
		this.humanControlled = humanControlled;
	}

	/**
	 * Resets the player's stats for a character kind. The x, y and `maxHitPoints` set before the
	 * switch are the defaults for kinds 4, 5 and unknown values. Kind 0 also clears the
	 * queued-move flags, while kinds 1 to 5 leave them as they were. After the switch `hitPoints`
	 * is always set to 100, whatever `maxHitPoints` holds.
	 */
	public void initState(int type) {
		setAction(ANIM_STAND);

		scaleX = 2;
		cooldown = 0;

		attackFrames = 4;

		hitHeight = 8;

		x = -10;
		y = 192;
		maxHitPoints = 100;
		switch (type) {
			case 0:
				x = -10;
				y = 192;
				maxHitPoints = 100;
				level = 1;
				canDoubleJump = false;
				bounceQueued = false;
				queuedAttack = false;
				hitReady = false;
				break;
			case 1:
				x = -20;
				y = 192;
				maxHitPoints = 100;
				level = 2;
				canDoubleJump = true;
				break;
			case 2:
				x = -20;
				y = 192;
				maxHitPoints = 100;
				level = 3;
				canDoubleJump = true;
				hasSuperAttack = true;
				break;
			case 3:
				x = -20;
				y = 192;
				maxHitPoints = 100;
				level = 4;
				canDoubleJump = true;
				hasSuperAttack = true;
				break;
			case 4:
			case 5:
				canDoubleJump = true;
				hasSuperAttack = true;
				break;
			default:
				break;
		}

		// `direction` and `state` 3 start the actor moving right.
		hitPoints = 100;
		animTime = 100;
		offsetX = 100;
		direction = 4;
		state = 3;

		health = 0;
		priority = 0;
		stunTimer = 0;
	}

	/**
	 * Returns to standing only from action 9 or 12. Every other action is left as is.
	 */
	private void resetIfIdle() {
		if (action == 9 || action == 12) {
			setAction(ANIM_STAND);
		}
	}

	/**
	 * Moves by the given step, applying the vertical and horizontal parts separately. Each part is
	 * applied only when `game.level.collidesAt` returns true for the shifted box, so a blocked
	 * horizontal step still lets the vertical one through. The result is then clamped to the
	 * allowed area.
	 */
	public void moveBy(int horizontalHint, int verticalHint) {

		// Refreshes `width` and the hit offsets for the current frame before they are used in the
		// collision boxes.
		dispatchState(priority, type);

		if (horizontalHint != 0 || verticalHint != 0) {
			invincible = false;
		}

		int edgeX = horizontalHint + (visible ? 0 : width);

		// Both branches apply the same test. A zero vertical step skips the lookup entirely.
		if (verticalHint > 0) {
			if (game.level.collidesAt(x, y + verticalHint, width, hitHeight, true)) {
				y += verticalHint;
			}
		} else if (verticalHint < 0 && game.level.collidesAt(x, y + verticalHint, width, hitHeight, true)) {
			y += verticalHint;
		}

		if (horizontalHint != 0 && game.level.collidesAt(x + horizontalHint, y, width, hitHeight, true)) {
			x += horizontalHint;
		}

		// keep the actor inside the visible part of the level
		if (priority != 0 && (GameCanvas.currentState != 7 || !humanControlled || action == 20 || action == 34)) {
			// Only a priority-1 AI actor outside action 40 is held inside the view, with 5 pixels
			// of slack on each side. Other non-zero priorities under this condition are not
			// clamped horizontally.
			if (!humanControlled && priority == 1 && action != 40) {
				x = (short) Math.max(game.level.cameraX - 5, x);
				x = (short) Math.min(x, game.level.worldWidth - width + 5);
			}
		} else {
			// Priority 0, and a human actor in canvas state 7 outside actions 20 and 34, are held
			// between `cameraX` and the world edge. For example, with `cameraX` 100, an x of 95
			// becomes 100.
			x = (short) Math.max(game.level.cameraX, x);
			x = (short) Math.min(x, game.level.worldWidth - width);

			// While the camera is not following the player, the actor also cannot pass `goalX`
			// minus its width.
			if (!game.level.followPlayer) {
				x = (short) Math.min(x, game.level.goalX - width);
			}
		}

		// Vertical range is 180 to `worldHeight - 2` for every kind; a y of 170 becomes 180. If
		// `worldHeight - 2` were below 180, the later `min` would win.
		y = (short) Math.max(180, y);
		y = (short) Math.min(y, game.level.worldHeight - 2);
	}

	/**
	 * Draws the actor at the coordinates that `update` left in `velocityY`/`velocityX`, picking a
	 * sprite set by `priority`. It also handles the end of a human non-base form that has run out
	 * of hit points.
	 */
	public void render() {
		// AI actors in action 1, which follows the action-3 death run, and any actor in action 41
		// are not drawn.
		if (action == 1 && !humanControlled) {
			return;
		}

		if (action == 41) {
			return;
		}

		// A human in a transformed form (`priority` above 0) reaching action 1 either ends the
		// game through canvas state 15 when no lives remain, or drops back to the base form. In
		// the second case it starts the respawn fall (action 43 from frame -220), spends a life
		// and refills to 100.
		if (humanControlled && action == 1 && priority != 0) {
			if (game.lives <= 0) {
				GameCanvas.setState((byte) 15);
			} else {
				priority = 0;
				setAction((byte) 43);
				frame = -220;
				game.lives--;
				maxHitPoints = 100;
				hitPoints = 100;
				System.out.println("aaaa");
			}
		}

		dispatchState(priority, type);

		// Shifts the anchor by the hit offset of the side faced. For example, x 50 facing right
		// with `hitX` 6 draws at 44.
		velocityY += visible ? -hitY : -hitX;

		switch (priority) {
			case 0:
				if (action == 43) {
					System.out.println("sx=" + velocityY + "   sy=" + velocityX + "   index=" + health);
				}

				GameRenderer.queueRegion(velocityY, y + 1, width + hitY + hitX, hitHeight, velocityX + frame);

				// blink while the hit cooldown runs
				if (cooldown > 0 && cooldown % 2 == 0 && action != 10 && action != 11 && action != 39 && action != 43) {
					break;
				}
				GameRenderer.drawByteGroup(velocityY, velocityX + frame, type, visible, game.playerFrames[type], 2);
				break;
			case 1:
				// Priority 1 repeats `update`'s death check here, so a hit landing between update
				// and draw starts action 3 at once.
				if (hitPoints <= 0 && action != 3 && action != 1) {
					setAction((byte) 3);
				}
				GameRenderer.queueRegion(velocityY, y + 1, width + hitY + hitX, hitHeight, y);
				GameRenderer.drawSpriteGroup((byte) 14, velocityY, velocityX + frame, visible, game.enemy0Clip, game.enemy0Frames[type], y);
				break;
			case 2:
				GameRenderer.queueRegion(velocityY, y + 1, width + hitY + hitX, hitHeight, y);
				GameRenderer.drawSpriteGroup((byte) 17, velocityY, velocityX + frame, visible, game.enemy1Clip, game.enemy1Frames[type], y);
				break;
			case 3:
				GameRenderer.queueRegion(velocityY, y + 1, width + hitY + hitX, hitHeight, y);
				// Priority 3 passes the flipped flag, so its sheet is mirrored opposite to the
				// other kinds.
				GameRenderer.drawSpriteGroup((byte) 19, velocityY, velocityX + frame, !visible, game.enemy2Clip, game.enemy2Frames[type], y);
				break;
			case 4:
				// Priority 4 uses a fixed height of 12 for the queued region instead of
				// `hitHeight`.
				GameRenderer.queueRegion(velocityY, y + 1, width + hitY + hitX, 12, y);
				GameRenderer.drawSpriteGroup((byte) 23, velocityY, velocityX + frame, visible, game.enemy3Clip, game.enemy3Frames[type], y);
				break;
			case 5:
				GameRenderer.queueRegion(velocityY, y + 1, width + hitY + hitX, hitHeight, y);
				GameRenderer.drawSpriteGroup((byte) 5, velocityY, velocityX + frame, visible, game.bossClip, game.bossFrames[type], y);
				break;
			default:
				break;
		}
	}

	/**
	 * Runs one game tick. The order matters: draw offsets start at 0, timers tick, the stun
	 * trigger and death checks run, shared actions are handled, then the routine for the current
	 * priority adds offsets. Finally x and y are added so the offsets become absolute draw
	 * coordinates.
	 */
	public void update() {
		dataBytes = null;

		// Routines add relative offsets here or set -10000. After x and y are added, -10000 still
		// lands the sprite far outside the view, which hides it for that tick.
		velocityY = 0;
		velocityX = 0;

		if (cooldown > 0) {
			cooldown--;
		}

		if (flashTimer > 0) {
			flashTimer--;
		}

		if (stunTimer > 0) {
			stunTimer--;
		}

		// Tested after the decrement, so a timer set to 2 triggers action 28 on this tick, while
		// one set to 1 reaches 0 without triggering.
		if (stunTimer == 1) {
			setAction((byte) 28);
		}

		// Skipped in actions 3 and 1 so that the death sequence is not restarted every tick.
		if (hitPoints <= 0 && action != 3 && action != 1) {
			setAction((byte) 3);
		}

		switch (action) {
			// Action 25 pins the actor beside `game.player` at a per-kind offset on the side it
			// faces. For example, priority 1 facing left sits at the player's x plus 40. It
			// returns to standing once the player leaves actions 24 and 26.
			case 25:
				switch (priority) {
					case 1:
						type = 15;
						if (visible) {
							x = game.player.x + 40;
						} else {
							x = game.player.x - 25;
						}
						frame = -8;
						break;
					case 2:
						type = 0;
						if (visible) {
							x = game.player.x + 30;
						} else {
							x = game.player.x - 35 + 3;
						}
						break;
					case 4:
						type = 25;
						if (visible) {
							x = game.player.x + 40;
						} else {
							x = game.player.x - 35;
						}
						frame = 0;
						break;
					default:
						break;
				}

				// While the player is in kind 7 with its `health` tick at 1 and this actor is not
				// grabbed, the actor shakes by 2 pixels and spawns a hit animation.
				if (game.player.type == 7 && !grabbed && game.player.health == 1) {
					velocityY = visible ? -2 : 2;
					game.addUiAnimation(x + width / 2 - 5, y - this.height / 2, 2, visible ? 0 : 1, y);
				}

				if (game.player.action != 24 && game.player.action != 26) {
					setAction(ANIM_STAND);
				}
				break;

			// After four ticks in action 33 the actor is knocked down with 20 damage. `takeDamage`
			// picks action 39, or action 3 if that damage is fatal.
			case 33:
				if (++health == 4) {
					setAction((byte) 39);
					takeDamage(20, (byte) 39, visible);
				}
				break;

			default:
				break;
		}

		switch (priority) {
			case 0:
				updateAttack();
				break;
			case 1:
				updateWander();
				break;
			case 2:
				updateBehaviour();
				break;
			case 3:
				animateSpecial();
				break;
			case 4:
				playActionFrame();
				if (!humanControlled) {
					steerTowards(this, game.player);
				}
				break;
			case 5:
				advanceMotion();
				break;
			default:
				break;
		}

		velocityY += x;
		velocityX += y;
	}

	/**
	 * Boss routine (priority 5). It plays the frame tables for each action and then lets
	 * `applyPatrol` move and redirect the AI. Example cycle: idle, then descend (32), then a
	 * random attack 5 or 4, then rise (31), then idle.
	 */
	public void advanceMotion() {
		switch (action) {
			case 0: {
				// `frame` is rebuilt from -80 every tick, so the bob from `si` never adds up
				// across ticks. Action 32 starts on the tick `health` reaches 21.
				frame = -80;

				dataBytes = new byte[]{0, 1, 2, 3, 1};
				byte[] si = {0, -2, -3, -4, -2};
				frame += si[health % 5];

				type = dataBytes[health % 5];
				health++;
				if (health > 20) {
					setAction((byte) 32);
				}
				break;
			}

			// Alternates sprites 13 and 14 while dashing 10 pixels per tick. `applyPatrol` ends
			// the dash at the screen edges.
			case 4:
				type = (byte) (13 + health % 2);
				if (type == 14) {
					velocityX = 4;
				}
				moveBy(visible ? -10 : 10, 0);
				health++;
				break;

			case 5:
				dataBytes = new byte[]{4, 6, 6, 7, 8, 9, 7, 8, 9, 7, 8, 9, 7, 8, 9};

				// The shot leaves on the fifth tick, 40 pixels ahead when facing left or 60 pixels
				// when facing right. The action ends after 15 ticks in rise action 31.
				if (health == 4) {
					game.addAnimation(x + (visible ? -40 : 60), y, 6, visible, 0, 21, 20, 0, -45, 8, humanControlled ? game.playerShots : game.enemyShots, 0);
				}

				type = dataBytes[health];

				health++;
				if (health == dataBytes.length) {
					setAction((byte) 31);
				}
				break;

			// `frame` climbs back by 10 per tick and sticks at 0 with sprite 12. After 13 ticks
			// action 3 ends dead in action 1, and actions 10 and 39 rise through action 31.
			case 3:
			case 10:
			case 39:
				dataBytes = new byte[]{10, 10, 11, 11, 11, 12, 12, 12, 12, 12, 12, 12, 12};

				type = dataBytes[health];
				if (frame < 0) {
					frame += 10;
				}
				if (frame >= 0) {
					frame = 0;
					type = 12;
				}
				health++;
				if (health == dataBytes.length) {
					setAction(action == 3 ? (byte) 1 : (byte) 31);
				}
				break;

			case 13:
				dataBytes = new byte[]{0, 1, 2, 3, 4};
				type = dataBytes[health];

				moveBy(visible ? -8 : 8, 0);

				health++;
				if (health == dataBytes.length) {
					health = 0;
				}
				break;

			// `health` is not advanced here, so the sprite stays on `dataBytes[0]`. Starting from
			// -10, `frame` needs 7 ticks to reach the -80 clamp.
			case 31:
				dataBytes = new byte[]{0, 1, 2, 3, 1, 0};
				type = dataBytes[health];

				frame -= 10;
				if (frame < -80) {
					frame = -80;
					setAction(ANIM_STAND);
				}
				break;

			// Descends 10 per tick while closing a third of the vertical gap each tick; player y
			// 210 against y 180 steps 10. From -80 it reaches the -5 clamp after 8 ticks, snaps to
			// the player's y plus 3 and picks attack 5 or 4.
			case 32:
				dataBytes = new byte[]{0, 1, 2, 3, 1};
				type = dataBytes[health % 5];

				frame += 10;

				moveBy(0, (byte) ((game.player.y - y) / 3));

				if (frame > -5) {
					frame = -5;

					if (GameCanvas2.chance(50)) {
						setAction((byte) 5);
					} else {
						setAction((byte) 4);
					}
					y = game.player.y + 3;
				}
				break;

			default:
				break;
		}

		// Runs after every action so that the AI moves and turns on the same tick.
		applyPatrol(this, game.player);
	}

	/**
	 * AI steering for priority 4, run after `playActionFrame`. It decides when to step to the next
	 * entry of `COMBO_SEQUENCE`, and which way to face, using the actor (`destA`) and the player
	 * (`destP`).
	 */
	public void steerTowards(Actor destA, Actor destP) {
		switch (action) {
			case 0:
				// `health` counts from 0 after each `setAction`, so idle lasts until its eighth
				// tick. Moving from index 0 to 1 then starts action 2.
				if (health % 8 == 0 && health > 0) {
					comboIndex++;
					if (comboIndex >= COMBO_SEQUENCE.length) {
						comboIndex = 0;
					}
					setAction(COMBO_SEQUENCE[comboIndex]);
				}
				break;

			case 2:
				// Lines up vertically with the player in steps of 4 until the gap is under 4.
				if (Math.abs(destA.y - destP.y) >= 4) {
					moveBy(0, destA.y > destP.y ? -4 : 4);
				}

				if (type == 0) {
					comboIndex++;
					if (comboIndex >= COMBO_SEQUENCE.length) {
						comboIndex = 0;
					}
					setAction(COMBO_SEQUENCE[comboIndex]);

					// After a move toward a target (action 30), the actor faces the point 150
					// pixels into the view, not the player.
					if (previousAnim == 30) {
						targetX = game.level.cameraX + 120 + 30;
						targetY = y;
						if (destA.x < targetX) {
							visible = false;
							state = 3;
							break;
						}
						visible = true;
						state = 2;
						break;
					}
					if (destA.x < destP.x) {
						visible = false;
						state = 3;
						break;
					}
					visible = true;
					state = 2;
				}
				break;

			case 4:
			case 20:
				// Waits until the frame table set by `playActionFrame` this tick has fully played;
				// for action 4 that is 6 ticks.
				if (health >= dataBytes.length) {
					comboIndex++;
					if (comboIndex >= COMBO_SEQUENCE.length) {
						comboIndex = 0;
					}
					setAction(COMBO_SEQUENCE[comboIndex]);
				}
				break;

			case 30:
				// Keeps approaching until `approach` reports arrival, or until the actor is more
				// than 130 pixels into the view. Then it moves on in the sequence and faces the
				// player.
				if (!approach(this, targetX, targetY, 6, 4)) {
					if (x <= game.level.cameraX + 120 + 10) {
						break;
					}
				}

				comboIndex++;
				if (comboIndex >= COMBO_SEQUENCE.length) {
					comboIndex = 0;
				}
				setAction(COMBO_SEQUENCE[comboIndex]);

				if (destA.x < destP.x) {
					visible = false;
					state = 3;
					break;
				}
				visible = true;
				state = 2;
				break;

			case 35:
				// Hovering ends in the drop, action 5, once within 8 pixels of the player
				// horizontally. Otherwise it keeps steering toward the player.
				if (Math.abs(destA.x - destP.x) < 8) {
					setAction((byte) 5);
					break;
				}
				if (destA.x < destP.x) {
					visible = false;
					state = 3;
					break;
				}
				visible = true;
				state = 2;
				break;

			case 36:
				if (destA.x < destP.x) {
					visible = false;
				} else {
					visible = true;
				}

				// Hover action 36 hands over to horizontal tracking (35) on its tenth tick.
				if (health == 10) {
					setAction((byte) 35);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Frame routine for priority 4. Each case sets the sprite in `type` from a table indexed by
	 * `health` and adjusts `frame` and position. Tables read with `health` rather than `health %
	 * n` rely on the case leaving its action before `health` reaches the table length.
	 */
	public void playActionFrame() {

		if (!humanControlled) {

		}

		switch (action) {
			case 0:
				dataBytes = new byte[]{0, 0, 1, 1, 2, 2, 0, 0};
				type = dataBytes[health % 8];
				health++;
				break;

			// Dash: `frame` is set from `dx` each tick, not added. Horizontal movement of 8 starts
			// on the third tick, and the dash stands after 6 ticks.
			case 2: {
				frame = 0;

				dataBytes = new byte[]{14, 14, 16, 17, 17, 0};
				byte[] dx = {0, 0, -15, -37, 0, 0};

				frame = dx[health];

				if (health > 1) {
					if (visible) {
						moveBy(-8, 0);
						invincible = true;
					} else {
						moveBy(8, 0);
						invincible = true;
					}
				}

				type = dataBytes[health];
				health++;
				if (health == dataBytes.length) {
					setAction(ANIM_STAND);
				}
				break;
			}

			// Death: knocked back 15 pixels against the facing for the first four ticks, hidden on
			// ticks 6, 8 and 10, and marked dead (action 1) after 11 ticks.
			case 3: {
				frame = 0;

				dataBytes = new byte[]{27, 27, 27, 27, 28, 28, 28, 28, 28, 28, 28};
				type = dataBytes[health];

				byte[] dx = {-10, -20, -30, -15, 0, 0, 0, 0, 0, 0, 0, 0, 0};
				frame += dx[health];

				if (health < 4) {
					moveBy(!visible ? -15 : 15, 0);
				}

				if (health == 6 || health == 8 || health == 10 || health == 12) {
					velocityY = -10000;
					velocityX = -10000;
				}

				health++;
				if (health >= dataBytes.length) {
					setAction((byte) 1);
				}
				break;
			}

			case 4:
				dataBytes = new byte[]{0, 18, 18, 20, 20, 19};
				// Vertical bob added to the draw offset, looping every 6 ticks with the frames.
				velocityX = (new byte[]{0, -3, -3, 7, 7, 3})[health % 6];
				type = dataBytes[health % 6];
				health++;
				break;

			// Drop: `frame` rises by 60 per tick, so -120 reaches 0 in two ticks. `y` shifts by
			// the `moveStep` computed on the first tick, and landing leads to action 23.
			case 5:
				type = 0;

				frame += 60;

				if (health == 0) {
					moveStep = game.distanceToEnemy(humanControlled, this);
				}

				health++;

				y += moveStep;

				if (frame >= 0) {
					frame = 0;
					setAction((byte) 23);
				}
				break;

			case 10:
				type = 26;

				if (visible) {
					moveBy(-6, 0);
					invincible = true;
				} else {
					moveBy(6, 0);
					invincible = true;
				}
				if (frame < 0) {
					frame += 20;
				}

				if (frame >= 0) {
					frame = 0;
				}

				health++;
				if (health >= 2) {
					frame = 0;
					// After two ticks of recoil an AI may answer with rise action 31, on a
					// `GameCanvas2.chance` roll weighted by `lastSelection` * 15. Otherwise it
					// stands.
					if (GameCanvas2.chance(game.gameCanvas.lastSelection * 15) && !humanControlled) {
						setAction((byte) 31);
						break;
					}
					setAction(ANIM_STAND);
				}
				break;

			case 13:
				dataBytes = new byte[]{3, 3, 4, 4, 5, 5, 6, 6};
				type = dataBytes[health];

				// Bob of -4 to +4 added to the vertical draw offset while walking.
				velocityX = (new byte[]{0, 0, -3, -3, -4, -4, -2, -2})[health] + 4;

				if (state == 0) {
					moveBy(0, -4);
				} else if (state == 1) {
					moveBy(0, 4);
				} else if (state == 2) {
					moveBy(-4, 0);
					invincible = true;
				} else {
					moveBy(4, 0);
					invincible = true;
				}

				health++;
				if (health == dataBytes.length) {
					health = 0;
				}
				break;

			case 20:
				dataBytes = new byte[]{21, 23, 24, 22};
				type = dataBytes[health % 4];
				health++;
				break;

			// Two-tick landing pose. A human then idles, while an AI moves to the next
			// `COMBO_SEQUENCE` entry.
			case 23:
				type = 14;
				health++;
				if (health == 2) {
					if (humanControlled) {
						setAction((byte) 0);
						break;
					}
					comboIndex++;
					setAction(COMBO_SEQUENCE[comboIndex]);
				}
				break;

			// Transformation shown in reverse: `drawSpriteFrame` gets index 7 down to 0 over 8
			// ticks while the actor itself is hidden. At the end the player is put back to
			// priority 0.
			case 28:
				if (priority != 0) {
					velocityY = -10000;
					velocityX = -10000;

					dataBytes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7};
					type = 0;

					byte[] si = {0, -10, -5, -9, -11, 0, 0, 0};
					byte[] idle2 = {0, -5, -11, -10, 0, 0, 0, 0};
					byte[] sj = {0, 0, 2, 2, 1, 0, 0, 0};
					drawSpriteFrame(x + (visible ? idle2[7 - health] - 20 : si[7 - health] - 10), y + sj[7 - health], 7 - health, visible, priority);

					health++;

					if (health >= dataBytes.length) {
						setAction(ANIM_STAND);
						game.player.priority = 0;
					}
				}
				break;

			case 30:
				dataBytes = new byte[]{3, 3, 4, 4, 5, 5, 6, 6};
				type = dataBytes[health % 8];

				velocityX = (new byte[]{0, 0, -3, -3, -4, -4, -2, -2})[health % 8] + 4;

				health++;
				break;

			// Rise: two ticks of sprite 14, then `frame` moves up 50 per tick until the sprite
			// reaches 60 pixels below `cameraY`. It clamps there, restarts the combo and hovers in
			// action 36.
			case 31:
				if (health < 2) {
					type = 14;
				} else {
					type = 0;
					frame -= 50;
				}
				health++;

				if (frame <= game.level.cameraY + 60 - y) {
					frame = game.level.cameraY + 60 - y;
					comboIndex = 0;

					setAction((byte) 36);
				}
				break;

			// Four ticks, then stands and knocks the player into action 10.
			case 34:
				dataBytes = new byte[]{21, 22, 21, 22};
				type = dataBytes[health];
				health++;
				if (health == dataBytes.length) {
					setAction(ANIM_STAND);
					game.player.setAction((byte) 10);
				}
				break;

			case 35:
				dataBytes = new byte[]{10, 10, 11, 11, 12, 12, 13, 13};
				type = dataBytes[health];
				if (state == 2) {
					moveBy(-4, 0);
					invincible = true;
				} else if (state == 3) {
					moveBy(4, 0);
					invincible = true;
				}
				health++;
				if (health == dataBytes.length) {
					health = 0;
				}
				break;

			case 36:
				dataBytes = new byte[]{7, 7, 8, 8, 9, 9, 8, 8};
				type = dataBytes[health % 8];

				health++;
				break;

			// Knockdown: pushed 7 pixels per tick against the facing while lifting 10 for four
			// ticks, then drops 15 per tick back to 0. It decides on the tenth tick the same way
			// action 10 does.
			case 39:
				if (health < 4) {
					moveBy(!visible ? -7 : 7, 0);

					type = 27;
					frame -= 10;

				} else {

					if (frame < 0) {
						frame += 15;
						type = 27;
					}
					if (frame >= 0) {
						frame = 0;
						type = 28;
					}
				}

				health++;
				if (health >= 10) {
					if (GameCanvas2.chance(game.gameCanvas.lastSelection * 15) && !humanControlled) {
						setAction((byte) 31);
						break;
					}
					setAction(ANIM_STAND);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * AI decisions for priority 3, called before `animateSpecial` advances the same action. Where
	 * both increment `health` (action 0) it counts two per tick.
	 */
	public void checkDecision() {
		switch (action) {
			case 0:
				// With the second increment in `animateSpecial`, `health` reaches 20 here on the
				// tenth tick. An 80 roll then chooses between attacks 5 and 4, and otherwise
				// action 15 toward the screen centre at `cameraX` + 120.
				health++;
				if (health >= 20) {
					if (GameCanvas2.chance(80)) {
						if (GameCanvas2.chance(50)) {
							setAction((byte) 5);
						} else {
							setAction((byte) 4);
						}
					} else {
						setAction((byte) 15);

						if (x < game.level.cameraX + 120) {
							state = 2;
							visible = false;
						} else {
							state = 3;
							visible = true;
						}
					}
				}
				break;

			case 13:
				// Walk turns around within 10 pixels of either edge of the 240-pixel view.
				if (x < game.level.cameraX + 10) {
					visible = false;
					state = 3;
					setAction(ANIM_STAND);
					break;
				}

				if (x > game.level.cameraX + 240 - 10) {
					visible = true;
					state = 2;
					setAction(ANIM_STAND);
				}
				break;

			case 15:
				// `animateSpecial` also counts action 15, so this fires after four ticks.
				if (health >= 4) {
					setAction((byte) 4);
				}
				break;

			case 30:
				if (approach(this, targetX, targetY, 4, 4)) {
					setAction((byte) 13);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Frame routine for priority 3. For AI actors it runs `checkDecision` first; it then animates
	 * the action and keeps `frame` within the range that `loadState` stored in `speed`.
	 */
	public void animateSpecial() {
		if (!humanControlled) {
			checkDecision();
		}

		switch (action) {
			case 0: {
				dataBytes = new byte[]{0, 1, 2, 3, 0, 1, 2, 3};
				byte[] si = {0, -2, -4, -6, -6, -4, -2, 0};
				velocityX += si[health % 8];
				type = dataBytes[health % 8];

				health++;
				break;
			}

			// Death: `frame` climbs 15 per tick to 0. Once landed the sprite hides on even ticks,
			// and the actor is marked dead (action 1) after 13 ticks.
			case 3:
				dataBytes = new byte[]{4, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};
				type = dataBytes[health];

				if (frame < 0) {
					if (health == 0) {
						type = 4;
					} else {
						type = 5;
					}
					frame += 15;
				}
				if (frame >= 0) {
					frame = 0;
					type = 6;
				}

				if (frame == 0 && health % 2 == 0) {
					velocityY = -10000;
					velocityX = -10000;
				}

				health++;
				if (health >= dataBytes.length) {
					setAction((byte) 1);
				}
				break;

			// Dive: dashes 20 per tick while `frame` moves toward -10 by 10 per tick, then goes
			// into the ground dash, action 20.
			case 4:
				type = 7;

				health++;

				if (frame < -10) {
					frame += 10;
				}

				moveBy(visible ? -20 : 20, 0);

				if (frame >= -10) {
					frame = -10;
					setAction((byte) 20);
				}
				break;

			case 5:
				dataBytes = new byte[]{0, 1, 2, 3};
				type = dataBytes[health % 4];

				// The muzzle effect is spawned on the first tick and the projectile on the third.
				// After 8 ticks a human stands, and an AI flies toward the point directly above
				// the player's row (action 30).
				if (health == 0) {
					int effectX = visible ? x : x + 20 + 5;
					int effectY = y + frame - 30 + 5;
					game.addUiAnimation(effectX, effectY, 8, 0, y);
				}

				if (health == 2) {
					game.addAnimation(visible ? x - 5 : x + 20, y, 21, visible, 10, 15, 15, 0, frame - 30, 6, humanControlled ? game.playerShots : game.enemyShots, 15);
				}

				health++;
				if (health >= 8) {
					if (humanControlled) {
						setAction(ANIM_STAND);
					} else {
						setAction((byte) 30);

						targetX = x;
						targetY = game.player.y;
					}
				}
				break;

			case 10: {
				// A human is sent to action 39. An AI recoils 8 pixels against its walking
				// direction for two ticks, bouncing `frame` by +10 then -10, and then goes to
				// action 15.
				if (humanControlled) {
					setAction((byte) 39);
					break;
				}
				dataBytes = new byte[]{4, 5};
				type = dataBytes[health];
				byte[] si = {10, -10};
				frame += si[health];
				moveBy(state == 2 ? 8 : -8, 0);
				health++;
				if (health == dataBytes.length) {
					setAction((byte) 15);
				}
				break;
			}

			case 13:
			case 15:
			case 40: {
				dataBytes = new byte[]{0, 1, 2, 3, 0, 1, 2, 3};
				byte[] si = {0, -2, -4, -6, -6, -4, -2, 0};
				velocityX += si[health % 8];
				type = dataBytes[health % 8];

				// Vertical steps are 6 here, unlike 4 in the other routines.
				if (state == 0) {
					moveBy(0, -6);
				} else if (state == 1) {
					moveBy(0, 6);
				} else if (state == 2) {
					moveBy(-4, 0);
					invincible = true;
				} else {
					moveBy(4, 0);
					invincible = true;
				}

				health++;
				break;
			}

			// Slides `frame` down to `speed`, the value saved by `loadState` (-40 for this kind),
			// while dashing 20. From -10 that takes 3 ticks, after which it flies to the player's
			// row (action 30).
			case 20:
				if (frame > speed) {
					frame -= 10;
				}

				moveBy(visible ? -20 : 20, 0);

				if (frame <= speed) {
					setAction((byte) 30);

					targetX = x;
					targetY = game.player.y;
				}
				break;

			case 28:
				if (priority != 0) {
					velocityY = -10000;
					velocityX = -10000;

					dataBytes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7};
					type = 0;

					byte[] si = {0, -10, -5, -9, -11, 0, 0, 0};
					byte[] idle2 = {0, -5, -11, -10, 0, 0, 0, 0};
					byte[] sj = {0, 0, 2, 2, 1, 0, 0, 0};
					drawSpriteFrame(x + (visible ? idle2[7 - health] - 20 : si[7 - health] - 10), y + sj[7 - health], 7 - health, visible, priority);

					health++;

					if (health >= dataBytes.length) {
						setAction(ANIM_STAND);
						game.player.priority = 0;
					}
				}
				break;

			case 30: {
				dataBytes = new byte[]{0, 1, 2, 3, 0, 1, 2, 3};
				byte[] si = {0, -2, -4, -6, -6, -4, -2, 0};
				velocityX += si[health % 8];
				type = dataBytes[health % 8];

				health++;
				break;
			}

			case 31: {
				dataBytes = new byte[]{0, 1, 2, 3, 0, 1, 2, 3};
				byte[] si = {0, -2, -4, -6, -6, -4, -2, 0};
				velocityX += si[health % 8];
				type = dataBytes[health % 8];

				// Cooldown is refreshed to 2 every tick, so `takeDamage` cannot land during the
				// rise.
				cooldown = 2;
				if (frame > speed) {
					frame -= 10;
				}

				// At -40 a human walks, and an AI either dives again (action 4) on a roll weighted
				// by `lastSelection` or walks.
				if (frame <= -40) {
					frame = -40;
					if (humanControlled) {
						setAction((byte) 13);
						break;
					}
					if (GameCanvas2.chance(game.gameCanvas.lastSelection * 15)) {
						setAction((byte) 4);
						break;
					}
					setAction((byte) 13);
				}
				break;
			}

			case 39:
				dataBytes = new byte[]{4, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};

				type = dataBytes[health];

				if (frame < 0) {
					frame += 10;
				}

				if (frame >= 0) {
					frame = 0;
				}

				health++;
				if (health == dataBytes.length) {
					setAction((byte) 31);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Moves the actor one step toward (`tx`, `ty`) and reports arrival. The horizontal tolerance
	 * is fixed at 10 whatever `dx` is, while the vertical tolerance equals the step `dy`. The
	 * arrival test uses the centre measured before this call's moves, so arrival shows on the
	 * following call. For example, centre x 100 aiming at 150 with `dx` 6 moves right 6 and
	 * returns false.
	 */
	public static boolean approach(Player2 actor, int tx, int ty, int dx, int dy) {
		int cx = actor.x + actor.width / 2;
		int cy = actor.y;
		if (Math.abs(cx - tx) > 10) {
			if (cx < tx) {
				actor.moveBy(dx, 0);
			} else {
				actor.moveBy(-dx, 0);
			}
		}
		if (Math.abs(cy - ty) > dy) {
			if (cy < ty) {
				actor.moveBy(0, dy);
			} else {
				actor.moveBy(0, -dy);
			}
		}

		if (Math.abs(cx - tx) <= 10 && Math.abs(cy - ty) <= dy) {
			return true;
		} else {
			// give up after 30 steps
			if (++actor.health >= 30) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * AI pacing for priority 2, called before `updateBehaviour`. Idle turns into an attack after
	 * 10 ticks. Walking re-aims every 10 ticks and attacks every 80.
	 */
	public void trackOpponent(Actor destA, Actor destP) {

		int centerX = x + width / 2;
		int heroCenterX = game.player.x + game.player.width / 2;

		switch (action) {
			case 0:
				if (++health == 10) {
					setAction((byte) 5);
				}
				break;

			case 13:
				// On multiples of 20, including the first tick, the walk heads vertically toward
				// the player. On the other tenth ticks it faces the player, and it is driven back
				// if more than 100 pixels outside the screen.
				if (health % 10 == 0) {
					if (health % 20 == 0) {
						if (game.player.y > y) {
							state = 1;
						} else {
							state = 0;
						}
					} else {
						if (centerX > heroCenterX) {
							visible = true;
						} else {
							visible = false;
						}

						if (centerX < game.level.cameraX - 100) {
							visible = false;
							state = 3;
						} else if (centerX > game.level.cameraX + game.level.screenWidth + 100) {
							visible = true;
							state = 2;
						}
					}
				}

				if (health % 80 == 0 && health > 0) {
					setAction((byte) 5);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Frame routine for priority 2; `trackOpponent` runs first for AI actors. The AI attack ends
	 * in a three-leg flight (30, then 29 three times) before walking again.
	 */
	public void updateBehaviour() {
		if (!humanControlled) {
			trackOpponent(game.player, this);
		}

		switch (action) {
			case 0:
				type = (byte) ((health / 3) % 2);
				break;

			case 1:
				// Action 1 keeps the defeated actor hidden.
				velocityY = -10000;
				velocityX = -10000;
				break;

			// Death arc: knocked back 12 pixels per tick, `frame` -10, -20, -30, then -15, 0, 15.
			// On the sixth tick it passes 0 and the actor is marked dead.
			case 3:
				type = 8;

				if (health < 3) {
					frame -= 10;
				} else {
					frame += 15;
				}

				moveBy(!visible ? -12 : 12, 0);

				health++;

				if (frame > 0) {
					frame = 0;
					setAction((byte) 1);
				}
				break;

			case 4:
				dataBytes = new byte[]{5, 6, 6, 6, 6, 6};
				type = dataBytes[health];

				health++;
				if (health == dataBytes.length) {
					setAction((byte) 13);
				}
				break;

			case 5:
				dataBytes = new byte[]{0, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};
				type = dataBytes[health];

				// On the second tick a human marks the enemy returned by `game.findEnemyAt`, and
				// nothing is marked when that returns -1. An AI marks the player, with -9 in place
				// of an enemy index.
				if (health == 1) {
					if (humanControlled) {
						int idxE = game.findEnemyAt();

						if (idxE != -1) {
							int px = game.enemies[idxE].x;
							int py = game.enemies[idxE].y;
							game.addUiAnimation(px, py, 6, idxE, game.level.cameraY - 208);
						}
					} else {
						int px = game.player.x;
						int py = game.player.y;
						game.addUiAnimation(px, py, 6, -9, game.level.cameraY - 208);
					}
				}

				health++;
				if (health == dataBytes.length) {
					if (humanControlled) {
						setAction(ANIM_STAND);
					} else {
						// After 12 ticks an AI heads for a point near the bottom right of the view
						// to start its flight.
						targetX = game.level.cameraX + 240 - 20;
						targetY = game.level.cameraY + 320 - 5;
						waypointsLeft = 3;
						visible = false;

						setAction((byte) 30);
						visible = true;
						setStateByte((byte) 3);
					}
				}
				break;

			case 10:
				if (frame < 0) {
					frame += 20;
				}

				if (frame > 0) {
					frame = 0;
				}

				type = 8;

				// Pushed the opposite way from the other routines: toward +5 when facing left.
				moveBy(visible ? 5 : -5, 0);

				health++;
				if (health >= 4) {
					if (GameCanvas2.chance(game.gameCanvas.lastSelection * 15) && !humanControlled) {
						setAction((byte) 5);
						break;
					}
					setAction(ANIM_STAND);
				}
				break;

			case 13:
				dataBytes = new byte[]{2, 2, 3, 3};
				type = dataBytes[health % 4];

				if (humanControlled) {
					if (state == 0) {
						moveBy(0, -4);
					} else if (state == 1) {
						moveBy(0, 4);
					} else if (state == 2) {
						moveBy(-4, 0);
						invincible = true;
					} else {
						moveBy(4, 0);
						invincible = true;
					}
				} else {
					// An AI moves only on even ticks, 3 pixels along its facing plus 3 vertically
					// for `state` 0 or 1. `checkEnemyNear` may set `state` to -1, which moves it
					// horizontally only.
					if (health % 2 == 0) {
						moveBy(visible ? -3 : 3, state == 1 ? 3 : (state == 0 ? -3 : 0));
					}
				}

				health++;
				break;

			case 17:
				type = 0;

				health++;
				if (health == 5) {
					setAction((byte) 5);
				}
				break;

			case 28:
				if (priority != 0) {
					velocityY = -10000;
					velocityX = -10000;

					dataBytes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7};
					type = 0;

					byte[] si = {0, -10, -5, -9, -11, 0, 0, 0};
					byte[] idle2 = {0, -5, -11, -10, 0, 0, 0, 0};
					byte[] sj = {0, 0, 2, 2, 1, 0, 0, 0};
					drawSpriteFrame(x + (visible ? idle2[7 - health] - 20 : si[7 - health] - 10), y + sj[7 - health], 7 - health, visible, priority);

					health++;

					if (health >= dataBytes.length) {
						setAction(ANIM_STAND);
						game.player.priority = 0;
					}
				}
				break;

			case 29:
				type = 4;
				health++;

				// fly through the remaining waypoints
				switch (waypointsLeft) {
					case 1:
						if (approach(this, targetX, targetY, 14, 4)) {
							setAction((byte) 13);
							waypointsLeft = 3;
						}
						break;
					case 2:
						if (approach(this, targetX, targetY, 14, 4)) {
							waypointsLeft--;
							targetX = game.level.cameraX + 10;
							targetY = 180 + 5;
							visible = true;
						}
						break;
					case 3:
						if (approach(this, targetX, targetY, 14, 4)) {
							waypointsLeft--;
							targetX = game.level.cameraX + 240 - 20;
							targetY -= 10;
							visible = false;
						}
						break;
					default:
						break;
				}

				// Every other tick a trail sprite is drawn behind the actor.
				if (health % 2 == 0) {
					game.drawSprite(visible ? x - 60 : x + 35, y - 20, 0, visible, y);
				}
				break;

			case 30:
				dataBytes = new byte[]{2, 2, 3, 3};
				type = dataBytes[health % 4];

				health++;

				// Reaching the first point starts the waypoint flight toward the left edge, 10
				// pixels higher.
				if (approach(this, targetX, targetY, 6, 3)) {
					setAction((byte) 29);

					targetX = game.level.cameraX + 10;
					targetY -= 10;
					waypointsLeft = 3;
				}
				break;

			// Grab: on the eighth tick it clears the player's cooldown so that the hit cannot be
			// skipped, then deals `scaleX` damage with knockdown 39.
			case 34:
				type = 5;
				health++;
				if (health == 8) {
					setAction((byte) 4);
					game.player.cooldown = 0;
					game.player.takeDamage(scaleX, (byte) 39, visible);
					game.player.previousAnim = 39;
				}
				break;

			case 39:
				type = 8;

				if (health < 3) {
					frame -= 10;
				} else {
					frame += 15;
				}

				moveBy(!visible ? -12 : 12, 0);

				health++;

				if (frame > 0) {
					frame = 0;
					if (GameCanvas2.chance(game.gameCanvas.lastSelection * 15) && !humanControlled) {
						setAction((byte) 5);
						break;
					}
					setAction(ANIM_STAND);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Frame routine for priority 1. `frame` is zeroed every tick except in action 25, which
	 * positions itself during `update`.
	 */
	public void updateWander() {
		if (!humanControlled) {

		}
		if (action != 25) {
			frame = 0;
		}

		switch (action) {
			case 0:
				type = (byte) ((health / 3) % 2);
				// `>>> 1` makes the random value non-negative before `%`, so each `% n` here gives
				// 0 to n-1. From the third tick, half the ticks roll between attack 4, weighted by
				// 20 + `lastSelection` * 10, and walk 13.
				if (!humanControlled && health > 2 && ((GameCanvas2.random.nextInt() >>> 1) % 2 == 0)) {
					if (GameCanvas2.chance(20 + game.gameCanvas.lastSelection * 10)) {
						setAction((byte) 4);
					} else {
						setAction((byte) 13);
					}
				}
				health++;
				break;

			case 3: {
				dataBytes = new byte[]{19, 19, 19, 19, 20, 20, 20, 20, 20, 20, 20, 20, 20};
				type = dataBytes[health];

				byte[] si = {-10, -20, -30, -15, 0, 0, 0, 0, 0, 0, 0, 0, 0};
				frame += si[health];

				if (health < 4) {
					moveBy(!visible ? -15 : 15, 0);
				}

				if (health == 6 || health == 8 || health == 10 || health == 12) {
					velocityY = -10000;
					velocityX = -10000;
				}

				health++;
				if (health >= dataBytes.length) {
					setAction((byte) 1);
				}
				break;
			}

			case 4:
				dataBytes = new byte[]{12, 16, 16, 16, 16, 16};
				// The shot is spawned once, on the second tick; the action lasts 6 ticks.
				if (health == 1) {
					game.addAnimation(visible ? x - 30 : x + 30, y, 16, visible, 4, 19, 11, 0, -41, 6, humanControlled ? game.playerShots : game.enemyShots, 0);
				}
				type = dataBytes[health];
				health++;
				if (health == dataBytes.length) {
					setAction(ANIM_STAND);
				}
				break;

			case 5: {
				dataBytes = new byte[]{11, 12, 12, 13, 13, 13};
				type = dataBytes[health];

				byte[] si = {0, 0, 0, -5, -10, -5};
				byte[] sj = {0, 0, 0, 10, 10, 18};

				if (visible) {
					// Lunge: stands still for three ticks, then steps 10, 10 and 18 pixels along
					// the facing. A queued dodge wins over the standing reached at the end.
					moveBy(-sj[health], 0);
				} else {
					moveBy(sj[health], 0);
				}

				frame += si[health];

				health++;
				if (health >= dataBytes.length) {
					setAction(ANIM_STAND);
				}

				if (dodgeQueued) {
					setAction((byte) 23);
					dodgeQueued = false;
				}
				break;
			}

			case 10:
				type = 17;

				// `cooldown` is set to 1 after `update` lowers it, so it never reads 0 between
				// ticks and the recoil cannot be hit again.
				moveBy(mirror ? 5 : -5, 0);

				health++;
				if (health == 3) {
					setAction(ANIM_STAND);
				}

				cooldown = 1;
				break;

			case 13:
				dataBytes = new byte[]{2, 3, 4, 5, 6, 1};
				type = dataBytes[health % 6];

				// Lets an AI aim and attack while walking. Every 50 ticks an AI also vanishes
				// (action 22).
				checkEnemyNear(this, game.player, 60);

				if (humanControlled) {
					if (state == 0) {
						moveBy(0, -4);
					} else if (state == 1) {
						moveBy(0, 4);
					} else if (state == 2) {
						moveBy(-4, 0);
						invincible = true;
					} else {
						moveBy(4, 0);
						invincible = true;
					}
				} else {
					if (health % 2 == 0) {
						moveBy(visible ? -3 : 3, state == 1 ? 3 : (state == 0 ? -3 : 0));
					}
				}

				health++;

				if (health % 50 == 0 && !humanControlled) {
					setAction((byte) 22);
				}
				break;

			case 15:
				dataBytes = new byte[]{3, 3, 2, 2, 1, 1, 2, 2};
				type = dataBytes[health];

				if (visible) {
					moveBy(-2, 0);
				} else {
					moveBy(2, 0);
				}

				health++;
				if (health >= dataBytes.length) {
					// Keeps backing off in 8-tick loops and stops on a random 1-in-4 roll at the
					// end of each loop.
					if (((GameCanvas2.random.nextInt() >>> 1) % 4) == 0) {
						setAction(ANIM_STAND);
					} else {
						health = 0;
					}
				}
				break;

			case 17:
				type = 0;

				health++;
				if (health == 6) {
					setAction((byte) 5);
				}
				break;

			case 21:
				dataBytes = new byte[]{7, 8, 9, 10, 0};
				type = dataBytes[health];

				health++;
				if (health == dataBytes.length) {
					setAction(ANIM_STAND);
				}
				break;

			case 22:
				dataBytes = new byte[]{10, 9, 8, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
				type = dataBytes[health];

				// Once the fade frames are over, the -1000 offset hides the actor. After 14 ticks
				// it reappears (action 21) behind the player.
				if (type == 0) {
					velocityY = -1000;
				}

				health++;
				if (health == dataBytes.length) {
					setAction((byte) 21);
					placeBehind(this, game.player);
				}
				break;

			case 23:
				dataBytes = new byte[]{14, 0, 0, 0, 0, 0, 0};
				type = dataBytes[health];

				health++;
				if (health >= dataBytes.length) {
					setAction(ANIM_STAND);
				}
				break;

			case 28:
				if (priority != 0) {
					velocityY = -10000;
					velocityX = -10000;

					dataBytes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7};
					type = 0;

					byte[] si = {0, -10, -5, -9, -11, 0, 0, 0};
					byte[] idle2 = {0, -5, -11, -10, 0, 0, 0, 0};
					byte[] sj = {0, 0, 2, 2, 1, 0, 0, 0};
					drawSpriteFrame(x + (visible ? idle2[7 - health] - 20 : si[7 - health] - 10), y + sj[7 - health], 7 - health, visible, priority);

					health++;

					if (health >= dataBytes.length) {
						setAction(ANIM_STAND);
						game.player.priority = 0;
					}
				}
				break;

			case 39: {
				dataBytes = new byte[]{19, 19, 19, 19, 20, 20, 20, 20, 20, 20, 20};
				type = dataBytes[health];

				byte[] si = {-10, -20, -30, -15, 0, 0, 0, 0, 0, 0, 0};
				frame += si[health];

				if (health < 4) {
					moveBy(!mirror ? -12 : 12, 0);
				}

				health++;
				if (health >= dataBytes.length) {
					setAction(ANIM_STAND);
				}

				cooldown = 1;
				break;
			}

			// Rides on another enemy. Since y has just been copied, `frame` becomes -10 plus that
			// enemy's own vertical draw offset whenever its `update` has already run this tick.
			case 40:
				x = game.enemies[spawnIndex].x;
				y = game.enemies[spawnIndex].y;

				frame = -10;

				frame += game.enemies[spawnIndex].velocityX - y;

				visible = game.enemies[spawnIndex].visible;
				break;

			default:
				break;
		}
	}

	/**
	 * Frame routine for priority 0, the human base form. It covers standing, walking, the jump
	 * chain (2, 12, 37, 38), attacks and grabs, hurt and death, respawn, and the transformation
	 * that changes `priority`.
	 */
	public void updateAttack() {

		switch (action) {
			case 0:
				frame = 0;

				dataBytes = new byte[]{16, 16, 16, 17, 17, 17};
				type = dataBytes[health % 6];

				health++;
				invincible = true;

				// A zero step still re-applies `moveBy`'s clamping and hit-box refresh, and it
				// does not clear `invincible`.
				moveBy(0, 0);
				break;

			case 1:
				type = 12;

				health++;
				// Game over (canvas state 15) on the twentieth tick of action 1.
				if (health == 20) {
					GameCanvas.setState((byte) 15);
				}
				break;

			case 2: {
				frame = 0;

				dataBytes = new byte[]{1, 1, 1, 1};
				type = dataBytes[health];

				byte[] si = {8, 10, 12, 14};
				moveBy(visible ? -12 : 12, 0);

				// `frame` is reset to 0 first, so the jump height is `ss[health]` directly: -15,
				// -30, -45, -60.
				short[] ss = {-15, -30, -45, -60};
				frame += ss[health];

				health++;
				if (health == dataBytes.length) {
					if (bounceQueued) {
						setAction((byte) 37);
						bounceQueued = false;
					} else {
						setAction(ANIM_CLIMB);
					}
				}
				break;
			}

			case 3:
				if (health == 0) {
					game.gameCanvas.requestSound(1);
				}
				// Frame pacing is slowed to 500 while the last life is being lost and goes back to
				// 100 once the body lands.
				if (game.lives <= 0) {
					GameMIDlet.frameDelay = 500;
				}

				if (health < 3) {
					frame -= 10;
					type = 9;
				} else {
					frame += 15;
					type = 10;
				}

				moveBy(!visible ? -8 : 8, 0);

				health++;

				// It first lands on the sixth tick, but the clamp to 0 lets the next +15
				// re-trigger this every tick. The game-over or respawn choice therefore waits
				// until `health` passes 8.
				if (frame > 0) {
					frame = 0;
					type = 11;
					if (health > 8) {
						if (game.lives <= 0) {
							setAction((byte) 1);
						} else {
							setAction((byte) 43);
							frame = -220;
							game.lives--;
							hitPoints = maxHitPoints;

							System.out.println("aaaa");
						}
					}

					GameMIDlet.frameDelay = 100;
				}
				break;

			case 5:
				dataBytes = new byte[]{18, 19, 21, 22, 26, 27, 28, 29, 24, 24};

				moveBy(visible ? -4 : 4, 0);

				type = dataBytes[health];
				invincible = false;

				// Sprite 19 with `flashTimer` running spawns the 47 effect on that tick. Otherwise
				// a pending `hitReady` fires the 101 effect once.
				if (type == 19 && flashTimer > 0) {
					game.addAnimation(visible ? x - 30 : x + 20, y, 47, visible, 15, 30, 25, 0, 0, 8, game.playerShots, 0);
				} else if (hitReady) {
					game.addAnimation(visible ? x - 30 : x + 20, y, 101, visible, 20, 19, 5, 0, -25, 8, game.playerShots, 0);

					hitReady = false;
				}

				health++;
				// Only the exact tick count ends the combo. `attackFrames` of 4, 7 or 10 fits the
				// 10-entry table.
				if (health == attackFrames) {
					if (queuedAttack) {
						setAction((byte) 6);
					} else {
						setAction(ANIM_STAND);
					}
					attackFrames = 4;
				}
				break;

			// Holds this pose until `handleDirectionKey` releases it.
			case 6:
				type = 35;
				break;

			case 10:
			case 39:
				if (health < 3) {
					frame -= 10;
					type = 9;
				} else {
					frame += 15;
					type = 10;
				}

				moveBy(!visible ? -8 : 8, 0);

				health++;

				if (frame > 0) {
					frame = 0;
					type = 11;
					setAction((byte) 11);
				}
				break;

			case 11:
				type = 12;

				health++;
				// `cooldown` is refilled to 10 every tick on the ground, so about ten blinking,
				// unhittable ticks follow the standing up.
				if (health == 6) {
					setAction(ANIM_STAND);
				}

				cooldown = 10;
				break;

			case 12:
				moveBy(visible ? -12 : 12, 0);
				type = 13;

				if (frame < 0) {
					frame += 30;
				}
				if (frame >= 0) {
					frame = 0;
					setAction(ANIM_STAND);
				}
				break;

			case 13:
				frame = 0;

				dataBytes = new byte[]{0, 1, 2, 3, 4, 5};
				type = dataBytes[health % 6];

				if (state == 0) {
					moveBy(0, -4);
				} else if (state == 1) {
					moveBy(0, 4);
				} else if (state == 2) {
					moveBy(-6, 0);
					invincible = true;
				} else {
					moveBy(6, 0);
					invincible = true;
				}

				health++;
				break;

			case 20:
				dataBytes = new byte[]{18, 19, 21, 22, 26, 27, 28, 29, 24, 24, 23};
				type = dataBytes[health];

				moveBy(visible ? -10 : 10, 0);

				health++;
				if (health == dataBytes.length) {
					setAction(ANIM_STAND);
				}
				break;

			case 24:
				type = 6;
				frame = 0;
				break;

			case 26:
				dataBytes = new byte[]{7, 7};
				type = dataBytes[health];

				// Worked example: an enemy with 15 hit points struck with `scaleX` 2 (set by
				// `initState`) drops to 13 and is held in action 24. The next strike ends through
				// `takeDamage`.
				health++;
				if (health == dataBytes.length) {
					if (grabbed) {
						game.enemies[game.scrollTarget].takeDamage(scaleX, (byte) 39, visible);
						setAction(ANIM_STAND);
						grabbed = false;
						break;
					}
					setAction((byte) 24);
					grabbed = true;
					game.enemies[game.scrollTarget].hitPoints -= scaleX;
					if (game.enemies[game.scrollTarget].hitPoints <= 0) {
						game.enemies[game.scrollTarget].takeDamage(scaleX, (byte) 10, visible);
						setAction(ANIM_STAND);
						grabbed = false;
					}
				}
				break;

			// Transformation: index 0 to 7 of the sheet for `game.weaponLevel` is drawn while the
			// actor is hidden. The form then becomes `priority = weaponLevel`, which switches
			// `update`, `render` and `handleKey` to that kind; kind 3 starts raised at -60.
			case 28: {
				velocityY = -10000;
				velocityX = -10000;
				frame = 0;

				dataBytes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7};
				type = 0;

				byte[] si = {0, -10, -5, -9, -11, 0, 0, 0};
				byte[] idle2 = {0, -5, -11, -10, 0, 0, 0, 0};
				short[] ss = {0, 0, 2, 2, 1, 0, 0, 0};
				drawSpriteFrame(x + (visible ? idle2[health] - 20 : si[health] - 10), y + ss[health], health, visible, game.weaponLevel);

				health++;
				if (health >= dataBytes.length) {
					setAction(ANIM_STAND);
					priority = game.weaponLevel;
					if (priority == 3) {
						frame = -60;
					}
				}
				break;
			}

			case 34:
				frame = -8;

				type = 9;
				break;

			case 37: {
				frame = 0;
				dataBytes = new byte[]{15, 1, 1, 1, 1};
				// On the second tick, near either edge of the 240-pixel view, the double jump
				// turns around so that it does not leave the screen.
				if (health == 1) {
					if (x < game.level.cameraX + width) {
						visible = !visible;
					} else if (x > game.level.cameraX + 240 - width - 1) {
						visible = !visible;
					}
				}
				type = dataBytes[health];

				byte[] si = {0, 8, 10, 12, 14};
				moveBy(visible ? -12 : 12, 0);

				// Second-jump heights -60 to -140. The jump then falls (action 12) on a 40 roll,
				// otherwise it rolls (action 38).
				short[] ss = {-60, -80, -100, -120, -140};
				frame += ss[health];

				health++;
				if (health == dataBytes.length) {
					if (GameCanvas2.chance(40)) {
						setAction(ANIM_CLIMB);
					} else {
						setAction((byte) 38);
					}
				}
				break;
			}

			case 38:
				// Roll from -140 climbing 30 per tick: -110, -80, -50, -20, then 10 is clamped to
				// 0, so it stands on the fifth tick. The 7-frame table limits the roll length
				// otherwise.
				moveBy(visible ? (health == 4 ? -12 : -8) : (health == 4 ? 12 : 8), 0);

				dataBytes = new byte[]{30, 31, 32, 32, 34, 33, 15};

				if (frame < 0) {
					frame += 30;
				}
				if (frame >= 0) {
					frame = 0;
					setAction(ANIM_STAND);
				}

				type = dataBytes[health];
				invincible = false;

				health++;
				if (health == dataBytes.length) {
					setAction(ANIM_STAND);
				}
				break;

			// Pushed 8 pixels against the facing for three ticks with the sound on the first, then
			// held in action 6.
			case 42:
				if (health == 0) {
					type = 35;
					game.gameCanvas.requestSound(2);
				}

				type = 36;

				cooldown = 5;
				moveBy(visible ? 8 : -8, 0);

				drawEffect(x + 18, y - 35, health % 2, y + 5);

				health++;
				if (health == 3) {
					setAction((byte) 6);
				}
				break;

			// Respawn fall from -220, 30 per tick, reaching 0 on the eighth tick. `cooldown` 10
			// keeps it unhittable meanwhile.
			case 43:
				cooldown = 10;

				frame += 30;

				health++;

				type = 16;

				if (frame >= 0) {
					frame = 0;
					setAction(ANIM_STAND);
				}

				System.out.println("x=" + x + "   y=" + y);
				break;

			default:
				break;
		}
	}

	/**
	 * Priority 1 uses `handleActionKey`, priority 4 uses `handleVehicleKey` and the rest use
	 * `handleKeyEvent`.
	 */
	public void handleKey(int keyCode) {
		switch (priority) {
			case 0:
				handleKeyEvent(keyCode);
				break;
			case 1:
				handleActionKey(keyCode);
				break;
			case 2:
				handleKeyEvent(keyCode);
				break;
			case 3:
				handleKeyEvent(keyCode);
				break;
			case 4:
				handleVehicleKey(keyCode);
				break;
			case 5:
				handleKeyEvent(keyCode);
				break;
			default:
				break;
		}
	}

	/**
	 * Each digit is handled alongside one negative code: 5 with -5 (fire), 6 with -4 (right), 4
	 * with -3 (left), 8 with -2 (down) and 2 with -1 (up). Input is taken only while idle (0) or
	 * hovering (36). Fire rises (31) from idle or drops (5) from hover, and left or right while
	 * hovering start tracking (35).
	 */
	public void handleVehicleKey(int keyCode) {
		switch (keyCode) {
			case -5:
			case 53:
				if (action == 0) {
					setAction((byte) 31);
					queuedAttack = true;
					break;
				}
				if (action == 36) {
					setAction((byte) 5);
				}
				break;
			case -4:
			case 54:
				if (action == 0) {
					setAction((byte) 13);
					state = 3;
					visible = false;
					break;
				}
				if (action == 36) {
					setAction((byte) 35);
					state = 3;
					visible = false;
				}
				break;
			case -3:
			case 52:
				if (action == 0) {
					setAction((byte) 13);
					state = 2;
					visible = true;
					break;
				}
				if (action == 36) {
					setAction((byte) 35);
					state = 2;
					visible = true;
				}
				break;
			case -2:
			case 56:
				if (action == 0) {
					setAction((byte) 13);
					state = 1;
				}
				break;
			case -1:
			case 50:
				if (action == 0) {
					setAction((byte) 13);
					state = 0;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Input only from idle. Fire shoots (action 4), the direction keys walk, and key 48 starts the
	 * transformation (action 28).
	 */
	public void handleActionKey(int keyCode) {
		switch (keyCode) {
			case -5:
			case 53:
				if (action == 0) {
					setAction((byte) 4);
				}
				break;
			case -4:
			case 54:
				if (action == 0) {
					setAction((byte) 13);
					state = 3;
					visible = false;
				}
				break;
			case -3:
			case 52:
				if (action == 0) {
					setAction((byte) 13);
					state = 2;
					visible = true;
				}
				break;
			case -2:
			case 56:
				if (action == 0) {
					setAction((byte) 13);
					state = 1;
				}
				break;
			case -1:
			case 50:
				if (action == 0) {
					setAction((byte) 13);
					state = 0;
				}
				break;
			case 48:
				if (action == 0) {
					setAction((byte) 28);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Base-form input. New moves start only from idle, walking or the held pose (0, 13, 6); other
	 * actions accept only follow-ups.
	 */
	public void handleKeyEvent(int keyCode) {
		switch (keyCode) {
			case -5:
			case 53:
				if (action != 0 && action != 13 && action != 6) {
					// While holding an enemy, fire strikes it (26). During the combo, fire
					// lengthens it from 4 to 7 to 10 ticks.
					if (action == 24) {
						setAction((byte) 26);
						break;
					}
					if (action == 5) {
						// extend the running attack combo
						if (attackFrames == 4) {
							attackFrames = 7;
							break;
						}
						if (attackFrames == 7) {
							attackFrames = 10;
						}
					}
					break;
				}
				// A pickup being collected uses up the press, so no attack starts.
				if (game.handlePickups()) {
					break;
				}
				setAction((byte) 5);
				queuedAttack = true;
				break;
			case -4:
			case 54:
				if (action != 0 && action != 13 && action != 6) {
					// Walking away from a held enemy releases it: the enemy goes back to idle and
					// the player steps 10 pixels clear.
					if (action == 24 && visible) {
						setAction((byte) 13);
						visible = false;
						state = 3;
						moveBy(10, 0);
						game.enemies[game.scrollTarget].setAction((byte) 0);
					}
					break;
				}
				setAction((byte) 13);
				state = 3;
				visible = false;
				break;
			case -3:
			case 52:
				if (action != 0 && action != 13 && action != 6) {
					if (action == 24 && !visible) {
						visible = true;
						setAction((byte) 13);
						state = 2;
						moveBy(-10, 0);
						game.enemies[game.scrollTarget].setAction((byte) 0);
					}
					break;
				}
				setAction((byte) 13);
				state = 2;
				visible = true;
				break;
			case -2:
			case 56:
				if (action != 0 && action != 13 && action != 6) {
					break;
				}
				setAction((byte) 13);
				state = 1;
				break;
			case -1:
			case 50:
				if (action != 0 && action != 13 && action != 6) {
					break;
				}
				setAction((byte) 13);
				state = 0;
				break;
			// Keys 49 and 51 jump left and right in the base form only. Pressed mid-jump with
			// `canDoubleJump`, they queue the second jump.
			case 49:
				if (priority != 0) {
					return;
				}
				if (action != 0 && action != 13 && action != 6) {
					if (action == 2 && canDoubleJump) {
						bounceQueued = true;
					}
					break;
				}
				setAction((byte) 2);
				visible = true;
				break;
			case 51:
				if (priority != 0) {
					return;
				}
				if (action != 0 && action != 13 && action != 6) {
					if (action == 2 && canDoubleJump) {
						bounceQueued = true;
					}
					break;
				}
				setAction((byte) 2);
				visible = false;
				break;
			case 57:
				if (priority != 0) {
					return;
				}
				// The super attack needs `hasSuperAttack` and more than 10 hit points, and it
				// costs 10. At exactly 10 the key is ignored.
				if (action != 0 && action != 13 && action != 6 || hitPoints <= 10 || !hasSuperAttack) {
					break;
				}
				setAction((byte) 20);
				hitPoints -= 10;
				break;
			default:
				break;
		}
	}

	/**
	 * Same fire and direction handling as `handleKeyEvent`, without the jump and super-attack
	 * keys.
	 */
	public void handleMoveKey(int keyCode) {
		switch (keyCode) {
			case -5:
			case 53:
				if (action != 0 && action != 13 && action != 6) {
					if (action == 24) {
						setAction((byte) 26);
						break;
					}
					if (action == 5) {
						if (attackFrames == 4) {
							attackFrames = 7;
							break;
						}
						if (attackFrames == 7) {
							attackFrames = 10;
						}
					}
					break;
				}
				if (game.handlePickups()) {
					break;
				}
				setAction((byte) 5);
				queuedAttack = true;
				break;
			case -4:
			case 54:
				if (action != 0 && action != 13 && action != 6) {
					if (action == 24 && visible) {
						setAction((byte) 13);
						visible = false;
						state = 3;
						moveBy(10, 0);
						game.enemies[game.scrollTarget].setAction((byte) 0);
					}
					break;
				}
				setAction((byte) 13);
				state = 3;
				visible = false;
				break;
			case -3:
			case 52:
				if (action != 0 && action != 13 && action != 6) {
					if (action == 24 && !visible) {
						visible = true;
						setAction((byte) 13);
						state = 2;
						moveBy(-10, 0);
						game.enemies[game.scrollTarget].setAction((byte) 0);
					}
					break;
				}
				setAction((byte) 13);
				state = 2;
				visible = true;
				break;
			case -2:
			case 56:
				if (action != 0 && action != 13 && action != 6) {
					break;
				}
				setAction((byte) 13);
				state = 1;
				break;
			case -1:
			case 50:
				if (action != 0 && action != 13 && action != 6) {
					break;
				}
				setAction((byte) 13);
				state = 0;
				break;
			default:
				break;
		}
	}

	/**
	 * Ends the held states. Walking with an attack queued goes to the held pose, otherwise it
	 * stands. Tracking (35) returns to hover, and a running combo loses its queued follow-up so
	 * that it ends standing.
	 */
	public void handleDirectionKey() {

		if (action == 13 || action == 6) {
			if (queuedAttack && action == 13) {
				setAction((byte) 6);
			} else {
				setAction(ANIM_STAND);
				queuedAttack = false;
			}
		}

		if (action == 35) {
			setAction((byte) 36);
		}
		if (action == 5) {
			queuedAttack = false;
		}
	}

	/**
	 * Loads `width`, `height`, `hitX` and `hitY` from the table for the kind given in `part` (the
	 * callers pass `priority`). Every loader reads the row for `type`, which the callers also pass
	 * as `index`, so `type` must stay below that table's row count.
	 */
	public void dispatchState(int part, int index) {
		switch (part) {
			case 0:
				loadArmTable(index);
				break;
			case 1:
				loadHeadTable(index);
				break;
			case 2:
				loadTorsoTable(index);
				break;
			case 3:
				loadLegTable(index);
				break;
			case 4:
				loadBodyTable(index);
				break;
			case 5:
				loadEffectTable(index);
				break;
			default:
				break;
		}
	}

	/**
	 * Priority 4 table: 29 rows for sprites 0 to 28. Only the first two columns are read.
	 */
	public void loadBodyTable(int index) {

		int table[][] = {
			{6, 2, 7, 0},
			{6, 2, 8, 0},
			{5, 2, 9, 0},
			{13, 25, 5, 0},
			{6, 7, 3, 0},
			{6, 36, 0, 0},
			{4, 9, 3, 0},
			{6, 2, 7, 0},
			{6, 2, 7, 1},
			{5, 2, 7, 2},
			{12, 26, 5, 0},
			{6, 7, 5, -2},
			{6, 36, 5, -5},
			{5, 8, 5, -2},
			{16, 7, 1, 0},
			{0, 23, 5, -4},
			{-6, 4, 47, 0},
			{-4, 6, 24, -1},
			{6, 3, 25, 0},
			{5, 17, 0, 6},
			{6, 24, -4, 10},
			{2, 33, 16, 3},
			{2, 32, 16, 3},
			{2, 81, 19, 0},
			{2, 69, 19, 0},
			{-1, 17, 34, 0},
			{-5, 10, 29, 0},
			{6, 26, 9, 0},
			{7, 30, 0, 0},
		};
		width = 35;
		height = 30;
		hitX = table[type][0];
		hitY = table[type][1];
	}

	/**
	 * Priority 3 table: 8 rows, matching sprites 0 to 7.
	 */
	public void loadLegTable(int index) {

		int table[][] = {
			{5, 5, 4, 0},
			{11, 14, 7, -1},
			{16, 13, 4, 0},
			{12, 15, 0, 0},
			{20, 5, 4, -4},
			{21, 5, 4, -5},
			{23, 8, -32, 0},
			{15, 14, 11, 1},
		};
		width = 39;
		height = 46;
		hitX = table[type][0];
		hitY = table[type][1];
	}

	/**
	 * Priority 0 reads its offsets from `game.itemFrames`.
	 */
	public void loadArmTable(int armType) {

		byte table[][] = game.itemFrames;
		width = 39;
		height = 46;
		hitX = table[armType][0];
		hitY = table[armType][1];
	}

	/**
	 * Priority 1 reads its offsets from `game.itemClip`.
	 */
	public void loadHeadTable(int index) {
		byte table[][] = game.itemClip;

		width = 20;
		height = 45;
		hitX = table[type][0];
		hitY = table[type][1];
	}

	/**
	 * Priority 2 table: 9 rows, matching sprites 0 to 8.
	 */
	public void loadTorsoTable(int index) {
		int table[][] = {
			{2, 10, 7, 0},
			{2, 10, 8, 0},
			{6, 17, 2, 0},
			{8, 9, 2, 0},
			{19, 38, -2, 0},
			{2, 19, -1, 0},
			{0, 13, 44, 0},
			{5, 20, 6, 0},
			{16, 27, 12, 0},
		};
		width = 30;
		height = 60;
		hitX = table[type][0];
		hitY = table[type][1];
	}

	/**
	 * Priority 5 table: 15 rows, matching sprites 0 to 14.
	 */
	public void loadEffectTable(int index) {
		int table[][] = {
			{32, 16, 20, 0},
			{30, 27, 16, -3},
			{20, 18, 17, -4},
			{10, 9, 18, -5},
			{21, 18, 9, -6},
			{27, 38, -8, -28},
			{19, 31, -4, -7},
			{35, 45, 8, 0},
			{35, 45, 2, 0},
			{35, 46, 2, 0},
			{13, 16, 3, 0},
			{18, 28, -16, -9},
			{22, 33, -33, 0},
			{34, 45, -24, -8},
			{34, 45, -24, -4},
		};
		width = 38;
		height = 75;
		hitX = table[type][0];
		hitY = table[type][1];
	}

	/**
	 * Resetting `health` restarts the per-action tick count even when the action stays the same.
	 */
	public void setAction(byte action) {
		health = 0;
		this.action = action;

		if (!humanControlled && action == 1 && spawnSlot != -1) {
			game.addEffect(x, y, spawnSlot, 0, 1, 10, 10, 0, 0);
		}
	}

	/**
	 * Applies a hit unless the actor is dying or dead (3, 1), in action 41, or still cooling down.
	 * A human then cools down for 12 ticks. An AI hit while the player's super attack (20) runs
	 * loses triple damage with a cooldown of 1, so the next tick can hit again; 10 damage removes
	 * 30. Otherwise an AI cools down for 10.
	 */
	public void takeDamage(int damage, byte damageAnim, boolean dirn) {

		if (action == 41 || action == 3 || action == 1) {
			return;
		}

		if (cooldown == 0) {

			hitPoints -= damage;
			game.gameCanvas.requestSound(5);

			if (humanControlled) {
				cooldown = 12;
			} else {
				if (game.player.action == 20) {
					cooldown = 1;
					hitPoints -= damage * 2;
				} else {
					cooldown = 10;
				}
			}

			if (hitPoints <= 0) {
				setAction((byte) 3);
			} else {
				setAction(damageAnim);
			}

			// Knockback routines push toward the side given by `mirror`.
			mirror = !dirn;

			game.addUiAnimation(x + width / 2 - 5, y - this.height / 2, 2, dirn ? 0 : 1, y);
		}
	}

	/**
	 * Draws the portrait for kind `index` 1 to 5 and a 40-pixel bar: a red background with a
	 * yellow fill of `40 * hitPoints / maxHitPoints`, so 25 of 100 gives 10 pixels. At 0 hit
	 * points it skips even ticks, which makes it blink.
	 */
	public void drawHealthBar(int index, int baseX, int baseY) {

		if (GameCanvas2.isEntry17Changed()) {
			return;
		}

		if (hitPoints <= 0 && health % 2 == 0) {
			return;
		}

		byte sq[] = null;

		switch (index) {
			case 1:
				sq = new byte[]{0, 0, 29, 29};
				break;
			case 2:
				sq = new byte[]{58, 0, 29, 29};
				break;
			case 3:
				sq = new byte[]{114, 0, 29, 29};
				break;
			case 4:
				sq = new byte[]{87, 0, 29, 29};
				break;
			case 5:
				sq = new byte[]{29, 0, 29, 29};
				break;
			default:
				break;
		}

		GameRenderer.addByteRectEffect(25, baseX + 240 - 70, baseY, sq, 20, (byte) 0, 2000);

		GameRenderer.addFilledEffect((byte) 1, baseX + 240 - 40, baseY + 10, 40, 10, true, 20, 0xff0000, 1000);
		GameRenderer.addFilledEffect((byte) 1, baseX + 240 - 40, baseY + 10, (40 * hitPoints) / maxHitPoints, 10, true, 20, 0xffff00, 1001);
	}

	/**
	 * AI aiming during a walk, for any priority. On the walk's second tick it faces the player and
	 * steers back if far off screen. It then either lines up vertically or, once on the player's
	 * row, attacks within `range` or sometimes stops.
	 */
	public void checkEnemyNear(Actor destA, Actor destP, int range) {
		if (humanControlled) {
			return;
		}

		if (destA.action != 13) {
			return;
		}

		int centerX = x + width / 2;
		int heroCenterX = game.player.x + game.player.width / 2;

		if (health == 1) {
			if (centerX > heroCenterX) {
				visible = true;
			} else {
				visible = false;
			}

			if (centerX < game.level.cameraX - 100) {
				visible = false;
				state = 3;
			} else if (centerX > game.level.cameraX + game.level.screenWidth + 100) {
				visible = true;
				state = 2;
			}
		}

		if (Math.abs(game.player.y - y) > 3) {
			// Unless already within 30 pixels horizontally, it re-aims vertically only on random
			// 1-in-20 ticks.
			if (Math.abs(destA.x - game.player.x) >= 30) {
				if (((GameCanvas2.random.nextInt() >>> 1) % 20) != 0) {
					return;
				}
			}

			if (game.player.y > y) {
				state = 1;
			} else {
				state = 0;
			}
		} else {
			// `state` -1 stops the vertical part of the AI walk. Only priority 1 attacks here,
			// with a 50 roll between actions 17 and 4.
			state = -1;
			if (Math.abs(centerX - heroCenterX) < range) {
				if (destA.priority == 1) {
					if (GameCanvas2.chance(50)) {
						setAction((byte) 17);
					} else {
						setAction((byte) 4);
					}
				}
			} else {
				if (((GameCanvas2.random.nextInt() >>> 1) % 4) == 0) {
					setAction(ANIM_STAND);
				}
			}
		}
	}

	/**
	 * Extra AI movement for priority 5, run after `advanceMotion`. The dash adds `direction` (3
	 * from `loadState`) per tick and rises (31) when it reaches a screen edge. The attack faces
	 * the player on its second tick, and descending walks 4 per tick until 20 pixels above the
	 * player and then dashes.
	 */
	public void applyPatrol(Actor destA, Actor destP) {
		if (humanControlled) {
			return;
		}
		switch (action) {
			case 4:
				if (visible) {
					x -= destA.direction;
				} else {
					x += destA.direction;
				}

				// turn around at the screen edges
				if (x < game.level.cameraX || x + width / 2 > game.level.cameraX + 240) {
					visible = !visible;
					setAction((byte) 31);
					type = 0;
				}
				break;

			case 5:
				if (health == 1) {
					if (destA.x < destP.x) {
						visible = false;
					} else {
						visible = true;
					}
				}
				break;

			case 13:
				if (destA.y < destP.y - 20) {
					destA.y += 4;
				} else {
					setAction((byte) 4);
					if (destA.x < destP.x) {
						visible = false;
					} else {
						visible = true;
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Teleports 50 pixels behind the player relative to the player's facing. If that point lies
	 * past `cameraX` + 145, it uses `cameraX` + 100 facing right.
	 */
	public void placeBehind(Actor destA, Actor destP) {
		if (!destP.visible) {
			visible = false;
			destA.x = (short) (destP.x - 50);
			destA.y = destP.y;
		} else {
			visible = true;
			destA.x = (short) (destP.x + 50);

			if (destA.x > game.level.cameraX + 145) {
				destA.x = (short) (game.level.cameraX + 100);
				visible = false;
				destA.y = destP.y;
			}
		}
	}

	/**
	 * Spawns from a record: priority, x, y, action, spawn slot, facing (1 means left),
	 * followed-enemy index. Hit points come from a base of 10, 17, 7, 15 or 30, plus `stage`
	 * (except for priority 5) plus `lastSelection` * 10. The byte cast wraps any sum above 127;
	 * for example 10 + 3 + 20 gives 33.
	 */
	public void loadState(short data[]) {
		priority = (byte) data[0];
		x = data[1];
		y = data[2];

		action = (byte) data[3];

		spawnSlot = data[4];

		visible = data[5] == 1;
		this.state = visible ? (byte) 2 : (byte) 3;

		color = (short) x;

		spawnIndex = data[6];

		hitStunned = false;

		health = 0;
		frame = 0;

		switch (priority) {
			case 0:
				hitHeight = 6;
				maxHitPoints = 10;
				hitPoints = 10;
				direction = 3;
				scaleX = 8;
				hitWidth = 6;
				break;
			case 1:
				hitHeight = 10;
				hitPoints = maxHitPoints = (short) (byte) (10 + GameCanvas2.stage + game.gameCanvas.lastSelection * 10);
				direction = 3;
				scaleX = 10;
				hitWidth = 3;

				state = 0;
				break;
			case 2:
				hitHeight = 10;
				hitPoints = maxHitPoints = (short) (byte) (17 + GameCanvas2.stage + game.gameCanvas.lastSelection * 10);
				direction = 3;
				scaleX = 10;
				hitWidth = 3;
				break;
			case 3:
				hitHeight = 8;
				hitPoints = maxHitPoints = (short) (byte) (7 + GameCanvas2.stage + game.gameCanvas.lastSelection * 10);
				direction = 3;
				scaleX = 10;
				hitWidth = 3;
				frame = -40;
				break;
			case 4:
				hitHeight = 8;
				hitPoints = maxHitPoints = (short) (byte) (15 + GameCanvas2.stage + game.gameCanvas.lastSelection * 10);
				direction = 3;
				scaleX = 10;
				hitWidth = 3;
				break;
			case 5:
				hitHeight = 10;
				hitPoints = maxHitPoints = (short) (byte) (30 + game.gameCanvas.lastSelection * 10);
				direction = 3;
				scaleX = 10;
				hitWidth = 3;

				frame = -40;
				break;
			default:
				break;
		}
		// `speed` keeps the starting `frame` (-40 for priorities 3 and 5), which `animateSpecial`
		// uses as the lowest point. `previousAnim` keeps the starting action for `steerTowards`.
		speed = frame;
		previousAnim = action;
		health = 0;
	}

	/**
	 * Draws one step of the transformation for sheet `graphId` 1 to 4. Indices 0 to 4 draw a
	 * composite of clip rectangles from `game.changeClip`. Indices 5, 6 and 7 draw one cell of a
	 * three-cell strip from the right, so 5 takes source x `2 * width` and 7 takes 0. For example,
	 * sheet 2, index 6, mirrored draws at x + 12 from source x 42.
	 */
	public void drawSpriteFrame(int x, int y, int index, boolean mirror, byte graphId) {

		int frm = 0;
		byte[] offX = null;
		byte[] mirrorOffX = null;
		int boatWidth = 0;
		int boatHeight = 0;

		switch (graphId) {
			case 1:
				frm = 15;
				boatWidth = 29;
				boatHeight = 48;
				offX = new byte[]{8, 8, 8};
				mirrorOffX = new byte[]{13, 13, 13};
				break;
			case 2:
				boatWidth = 42;
				boatHeight = 68;
				offX = new byte[]{5, 8, 9};
				mirrorOffX = new byte[]{12, 12, 12};
				frm = 18;
				break;
			case 3:
				boatWidth = 56;
				boatHeight = 62;
				offX = new byte[]{6, -1, -1};
				mirrorOffX = new byte[]{20, 7, 7};
				frm = 20;
				break;
			case 4:
				boatWidth = 43;
				boatHeight = 41;
				offX = new byte[]{4, 6, 6};
				mirrorOffX = new byte[]{24, 17, 17};
				frm = 24;
				break;
			default:
				break;
		}

		// groups of five: part, x, y, mirrored x, flip flag
		byte[] boatTable = null;
		switch (index) {
			case 0:
				boatTable = new byte[]{2,9,0,17,0,6,17,-39,26,0,11,0,-3,56,0,7,48,-2,0,0,20,55,-21,3,0,30,4,-23,56,0};
				break;
			case 1:
				boatTable = new byte[]{4,0,0,4,0,5,9,-51,0,0,22,47,-90,28,0,12,16,-96,54,0,23,4,-99,71,0,34,36,-99,41,0};
				break;
			case 2:
				boatTable = new byte[]{1,0,0,7,0,26,13,-89,65,0,29,36,-85,27,0,28,38,-98,29,0,25,69,-82,0,0};
				break;
			case 3:
				boatTable = new byte[]{0,5,0,9,0,16,0,-19,78,0,10,74,-42,0,0,14,25,-72,30,0,21,6,-77,67,0,32,15,-103,66,0,35,69,-98,2,0};
				break;
			case 4:
				boatTable = new byte[]{3,6,0,1,0,15,0,-25,73,0,8,52,-51,0,0,13,65,-77,6,0,9,43,-77,18,0,18,19,-69,51,0,19,5,-66,65,0,27,7,-95,63,0,24,22,-102,48,0};
				break;
			default:
				break;
		}

		switch (index) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				// A mirrored group takes its x from the fourth byte and flips the fifth with XOR
				// 1. The depth passed is the actor's own y field, not the parameter.
				for (int i = 0; i < boatTable.length; i += 5) {
					GameRenderer.addImageRegionEffect(
							8, x + boatTable[i + (mirror ? 3 : 1)], y + boatTable[i + 2],
							GameRenderer.unsignedByte(game.changeClip[boatTable[i]][0]),
							GameRenderer.unsignedByte(game.changeClip[boatTable[i]][1]),
							GameRenderer.unsignedByte(game.changeClip[boatTable[i]][2]),
							GameRenderer.unsignedByte(game.changeClip[boatTable[i]][3]),
							36, mirror ? (byte) (boatTable[i + 4] ^ 1)
							: boatTable[i + 4], this.y);
				}
				break;

			case 5:
				GameRenderer.addImageRegionEffect(frm, x + (mirror ? mirrorOffX[0] : offX[0]), y, boatWidth * 2, 0, boatWidth, boatHeight, 36, mirror ? (byte) 1 : (byte) 0, y);
				break;

			case 6:
				GameRenderer.addImageRegionEffect(frm, x + (mirror ? mirrorOffX[1] : offX[1]), y, boatWidth, 0, boatWidth, boatHeight, 36, mirror ? (byte) 1 : (byte) 0, y);
				break;

			case 7:
				GameRenderer.addImageRegionEffect(frm, x + (mirror ? mirrorOffX[2] : offX[2]), y, 0, 0, boatWidth, boatHeight, 36, mirror ? (byte) 1 : (byte) 0, y);
				break;

			default:
				break;
		}
	}

	/**
	 * Draws cell `index` 0, 1 or 2 of the pose strip for the current `priority` at source x 0,
	 * `width`, `2 * width`. The size and sheet arguments are replaced for priorities 1 to 4.
	 */
	public void drawPose(byte imgIndex, int x, int y, int index, boolean mirror, int spriteWidth, int spriteHeight) {
		byte[] idle = null;

		byte[] idle2 = null;
		switch (priority) {
			case 1:
				imgIndex = 15;
				spriteWidth = 29;
				spriteHeight = 48;
				idle = new byte[]{14, 14, 14};
				idle2 = new byte[]{22, 22, 22};
				break;
			case 2:
				spriteWidth = 42;
				spriteHeight = 68;
				idle = new byte[]{21, 1, 1};
				idle2 = new byte[]{9, 9, 9};
				imgIndex = 18;
				break;
			case 3:
				spriteWidth = 56;
				spriteHeight = 62;
				idle = new byte[]{6, -1, -1};
				idle2 = new byte[]{20, 7, 7};
				imgIndex = 20;
				break;
			case 4:
				spriteWidth = 41;
				spriteHeight = 41;
				idle = new byte[]{14, 14, 14};
				idle2 = new byte[]{22, 22, 22};
				imgIndex = 24;
				break;
			default:
				break;
		}
		switch (index) {
			case 0:
				GameRenderer.addImageRegionEffect(imgIndex, x + (mirror ? idle2[index] : idle[index]), y, 0, 0, spriteWidth, spriteHeight, 36, mirror ? (byte) 1 : (byte) 0, y);
				break;

			case 1:
				GameRenderer.addImageRegionEffect(imgIndex, x + (mirror ? idle2[index] : idle[index]), y, spriteWidth, 0, spriteWidth, spriteHeight, 36, mirror ? (byte) 1 : (byte) 0, y);
				break;

			case 2:
				GameRenderer.addImageRegionEffect(imgIndex, x + (mirror ? idle2[index] : idle[index]), y, spriteWidth * 2, 0, spriteWidth, spriteHeight, 36, mirror ? (byte) 1 : (byte) 0, y);
				break;

			default:
				break;
		}
	}

	public void setStateByte(byte n) {
		state = n;
	}

	/**
	 * `index` must be 0 or 1 (callers pass `health % 2`) and alternates between the two
	 * 9-pixel-tall cells.
	 */
	public void drawEffect(int x, int y, int index, int depth) {
		byte sq[][] = {{0, 0, 9, 9}, {9, 0, 8, 9}};

		GameRenderer.addByteRectEffect(11, x, y, sq[index], 36, (byte) 0, depth);
	}
}
