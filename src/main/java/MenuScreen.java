/*
 * Runs the game's front-end menus as one static state machine. enterScreen loads the menu art and
 * a randomly chosen level pack for the scrolling backdrop; update then advances the animation and
 * handles key presses once per frame; paint draws whatever screenState names. update returns -1
 * while the menu stays up and 8, 12, 16 or 255 when a choice leaves it, so screenState, the
 * selection indices and wrappedLines pass from update to paint between frames. Panels, buttons and
 * two bitmap fonts are cut from images loaded by loadImages, which must run before any of these
 * helpers draw.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All members are static, so there is a single menu and every method reads and writes the same
 * fields.
 */
public final class MenuScreen
{
	/**
	 * Pairs of (source x, width) into bigFontImage, one pair per glyph slot, read as [slot*2] and
	 * [slot*2+1]; each big glyph is cut 9 pixels tall from the top of the image. Slots are reached
	 * through the character mapping repeated in measureBigText and drawBigText, so this table and
	 * both mappings have to change together.
	 */
	private static short[] glyphRegionsBig = new short[] {269, 4, 333, 4, 0, 0, 272, 6, 280, 7, 287, 8, 330, 3, 302, 4, 306, 4, 296, 4, 0, 0, 338, 3, 311, 5, 342, 3, 346, 5, 204, 6, 211, 4, 216, 6, 222, 6, 229, 6, 236, 6, 242, 6, 249, 5, 255, 6, 262, 6, 326, 3, 378, 8, 386, 8, 0, 0, 371, 7, 351, 6, 364, 7, 1, 7, 9, 7, 17, 7, 24, 7, 33, 6, 39, 7, 46, 7, 54, 7, 63, 4, 68, 6, 75, 8, 84, 6, 91, 8, 100, 7, 107, 8, 116, 7, 123, 8, 132, 7, 140, 6, 147, 7, 155, 7, 163, 7, 171, 9, 181, 7, 189, 7, 197, 5, 317, 4, 357, 7, 320, 4, 394, 4, 398, 5};
	/**
	 * Same pair layout for smallFontImage, whose glyphs are 12 pixels tall; the small-text mapping
	 * sends 'A' to slot 0.
	 */
	private static short[] glyphRegionsSmall = new short[] {0, 6, 6, 5, 11, 5, 16, 5, 21, 4, 25, 4, 29, 5, 34, 5, 39, 2, 41, 4, 45, 5, 50, 4, 54, 6, 60, 5, 65, 5, 70, 5, 75, 6, 81, 5, 86, 5, 91, 4, 95, 5, 100, 6, 106, 6, 112, 6, 118, 6, 124, 5, 129, 5, 133, 3, 136, 2, 138, 5, 143, 5, 148, 5, 153, 5, 158, 5};
	/**
	 * Set once the whole codeKeys sequence has been matched after the intro, and cleared when
	 * keysPressed is exactly 1; while set, the two locked entries of the play-mode menu start
	 * without checking their unlock bytes.
	 */
	public static boolean codeEntered = false;
	// key sequence that toggles codeEntered on the main menu
	private static int[] codeKeys = new int[] {1, 4, 2, 4};
	/**
	 * Number of codeKeys entries matched in a row so far; any other non-zero key state puts it
	 * back to 0.
	 */
	private static int codeIndex = 0;
	/**
	 * Highlighted main-menu button, 0 to 4, or 0 to 3 when moreGamesAvailable is false and the
	 * last button is hidden.
	 */
	private static int selectedItem;
	private static Image dialogImage;
	private static Image buttonBracketImage;
	private static Image buttonRedImage;
	private static Image buttonGreenImage;
	private static Image buttonGrayImage;
	public static Image checkedImage;
	/**
	 * bigFontImage and smallFontImage hold the glyph strips that the two region tables slice.
	 */
	public static Image bigFontImage;
	private static Image smallFontImage;
	/**
	 * bannerImage, rockImage, menuTankImage, wheelImage and wheelHubImage are loaded by
	 * enterScreen and set to null by releaseImages; drawBackground needs every one of them.
	 */
	public static Image bannerImage;
	public static Image rockImage;
	public static Image menuTankImage;
	public static Image wheelImage;
	private static Image wheelHubImage;
	/**
	 * Frame counter raised by each update call; bit 3 (value 8) makes the selected button switch
	 * between the green and gray fills every 8 frames, and setting it to 0 restarts that cycle on
	 * the gray fill.
	 */
	public static int blinkTimer;
	/**
	 * Loaded each time a credits entry opens screens 6 to 8 and set to null when they close.
	 */
	private static Image creditsImage;
	private static Image insigniaImage;
	/**
	 * The hero images, insigniaImage and arrowsImage exist only while screens 1 to 3 are shown:
	 * the second main-menu button loads them and every way back sets them to null.
	 */
	private static Image heroTankImage;
	private static Image heroGroundImage;
	private static Image heroIslandImage;
	private static Image heroReflectionImage;
	private static Image heroSunImage;
	private static Image heroWater1Image;
	private static Image heroWater2Image;
	/**
	 * Frame count for screens 1 to 3; from it drawHeroScene scrolls the ground one pixel per
	 * frame, the lower water strip every second frame and the upper one every fourth.
	 */
	private static int animTick;
	/**
	 * Sun height in eighths of a pixel, raised by 1 per frame until it equals the sun image height
	 * times 8, so the sun climbs its own height in that many frames; it also sets how much
	 * reflection shows.
	 */
	private static int sunRise;
	private static Image arrowsImage;
	/**
	 * menuFont and uiFont hold the same Font object from loadImages; menuFont measures and draws
	 * wrapped text, uiFont the record tables, score box and footer.
	 */
	public static Font menuFont;
	public static Font uiFont;
	/**
	 * Picks both the key handling in update and the drawing in paint: 0 main menu, 1 to 3 record
	 * pages, 4 options, 5 credits menu, 6 to 8 scrolling text, 9 play-mode menu, 10 and 11
	 * two-button prompts from play-mode entry 0, 12 reset prompt, 13 and 15 one-button messages,
	 * 14 the list that picks a Texts file, 255 the dialog opened by mask 0x40000 on the main menu.
	 */
	private static int screenState;
	/**
	 * Intro step run by update: 0 wait, 1 banner drop, 2 rock and tank slide in, 3 tank alone, 4
	 * buttons slide in; 5 has no case and is set only when the intro is skipped.
	 */
	private static int animPhase;
	/**
	 * A frame counter in phase 0 and the banner's signed fall speed, in pixels per frame, in phase
	 * 1.
	 */
	private static int animCounter;
	private static boolean transitionDone;
	/**
	 * Banner top in pixels; 12 is where it comes to rest.
	 */
	private static int bannerY;
	private static int rockX;
	private static int tankX;
	/**
	 * Tank top in quarter pixels; drawing divides by 4, so the -2 per frame in phases 2 and 3
	 * lifts the tank half a pixel per frame.
	 */
	private static int tankWheelY;
	/**
	 * Hub animation phase 0 to 2, advanced by wheelSpeed each intro frame; a wheelSpeed of 0 also
	 * stops the wheel jitter in drawBackground.
	 */
	private static int wheelFrame;
	private static int wheelSpeed;
	/**
	 * Base x of the main-menu buttons, set on the first entry only from the button width measured
	 * then.
	 */
	private static int menuX;
	private static int menuWidth;
	/**
	 * Extra rightward offset for the buttons; button k is moved by menuScroll*(k+1), so they start
	 * spread out to the right and close up as phase 4 lowers menuScroll to 0.
	 */
	private static int menuScroll;
	/**
	 * Highlight in screen 4 (0 to 4) and screen 9 (0 to 2); entering either screen from the main
	 * menu sets it back to 0.
	 */
	private static int menuSelection;
	private static int creditsSelection;
	private static int subSelection;
	/**
	 * Height of the clip on the record rows in screens 1 to 3; it starts at 30 and grows 4 pixels
	 * per frame until it reaches the screen height, so the rows unroll downward.
	 */
	private static int revealHeight;
	/**
	 * Y of the first wrapped line in screens 6 to 8; positive when short text is centred, 0 or
	 * negative once the text has been paged.
	 */
	private static int scrollOffset;
	/**
	 * True until the first enterScreen call ends, which chooses between the full intro and the
	 * finished layout.
	 */
	private static boolean firstRun = true;
	/**
	 * Choice index shared by screens 12, 14 and 255: 0 or 1 in the two-button dialogs and 0 to 4
	 * in the list of Texts files.
	 */
	public static int optionIndex;
	/**
	 * Filled by wrapText into a 192-slot array of which only the first lineCount entries are read
	 * by paint and drawMessageBox. Many exits clear it and set it to null, so each screen that
	 * shows text wraps its text again on entry.
	 */
	public static String[] wrappedLines;
	public static int lineCount;

	/**
	 * Loads the panel, button, checkbox and font-strip images used by the panel, button and text
	 * helpers, which fail if they run before it. Font.getFont(64, 0, 8) asks for the proportional,
	 * plain, small system font.
	 */
	public static void loadImages()
	{
		MenuScreen.dialogImage = GameScreen.instance.loadImageFile("/dialog.png");
		MenuScreen.buttonBracketImage = GameScreen.instance.loadImageFile("/buttonbracket.png");
		MenuScreen.buttonRedImage = GameScreen.instance.loadImageFile("/buttonred.png");
		MenuScreen.buttonGreenImage = GameScreen.instance.loadImageFile("/buttongreen.png");
		MenuScreen.buttonGrayImage = GameScreen.instance.loadImageFile("/buttongray.png");
		MenuScreen.checkedImage = GameScreen.instance.loadImageFile("/checked.png");
		MenuScreen.bigFontImage = GameScreen.instance.loadImageFile("/font14.png");
		MenuScreen.smallFontImage = GameScreen.instance.loadImageFile("/font11.png");
		MenuScreen.uiFont = MenuScreen.menuFont = Font.getFont(64, 0, 8);
	}

	/**
	 * Draws one horizontal band of the dialog image, which is cut into two columns: column 0 is
	 * the left cap, column 1 the repeating fill, and the right cap is column 0 drawn mirrored
	 * (transform 2). srcY and height choose which band of the image is used. Anchor 0x14 is
	 * TOP|LEFT throughout the file.
	 */
	private static void drawTiledRow(Graphics graphics, int x, int y, int width, int height, int srcY)
	{
		int w = MenuScreen.dialogImage.getWidth() / 2;
		graphics.drawRegion(MenuScreen.dialogImage, 0, srcY, w, height, 0, x, y, 0x14);
		int px;
		// Whole fill tiles are drawn only while one more tile and the right cap still fit; for x =
		// 0, width = 50 and w = 8 the loop draws at 8, 16, 24 and 32 and stops with px = 40.
		for(px = x + w; px + w * 2 < x + width; px += w)
			graphics.drawRegion(MenuScreen.dialogImage, w, srcY, w, height, 0, px, y, 0x14);

		// The gap left before the right cap; in that example rem is 50 - 8 - 40 = 2, so a 2-pixel
		// slice of fill goes at 40 and the mirrored cap at 42, ending exactly at 50.
		int rem = x + width - w - px;
		graphics.drawRegion(MenuScreen.dialogImage, w, srcY, rem, height, 0, px, y, 0x14);
		graphics.drawRegion(MenuScreen.dialogImage, 0, srcY, w, height, 2, px + rem, y, 0x14);
	}

	/**
	 * Centres the panel across the screen width; y is used as given.
	 */
	public static void drawCenteredPanel(Graphics graphics, int y, int width, int height)
	{
		drawPanel(graphics, (BaseCanvas.width - width) / 2, y, width, height);
	}

	/**
	 * Builds a panel from the dialog image cut into three equal bands, top edge, repeating middle
	 * and bottom edge, each drawn across the full width by drawTiledRow. The vertical tiling
	 * follows the same fit-then-remainder rule as the horizontal one.
	 */
	public static void drawPanel(Graphics graphics, int x, int y, int width, int height)
	{
		int h = MenuScreen.dialogImage.getHeight() / 3;
		drawTiledRow(graphics, x, y, width, h, 0);
		int py;
		// Middle bands are added while one more band and the bottom edge still fit below py.
		for(py = y + h; py + h * 2 < y + height; py += h)
			drawTiledRow(graphics, x, py, width, h, h);

		// Partial middle band that makes the panel reach exactly y + height; skipped when the
		// whole bands already close the gap.
		int rem = y + height - h - py;
		if(rem > 0)
		{
			drawTiledRow(graphics, x, py, width, rem, h);
			py += rem;
		}

		// The bottom edge comes from the third band (srcY = 2h) and closes every panel.
		drawTiledRow(graphics, x, py, width, h, h * 2);
	}

	/**
	 * Centres the button across the screen width.
	 */
	public static void drawCenteredButton(Graphics graphics, int y, int width, boolean normal, String text)
	{
		drawButton(graphics, (BaseCanvas.width - width) / 2, y, width, normal, text);
	}

	/**
	 * Draws a bracket-framed button whose inside is tiled with one of the colour fills, then
	 * centres the label in the small font. normal marks the selected button: it flashes between
	 * the green and gray fills with blinkTimer, while every other button uses the red fill.
	 */
	public static void drawButton(Graphics graphics, int x, int y, int width, boolean normal, String text)
	{
		Image btn = MenuScreen.buttonRedImage;
		if(normal)
			if((MenuScreen.blinkTimer & 0x8) != 0)
				btn = MenuScreen.buttonGreenImage;
			else
				btn = MenuScreen.buttonGrayImage;

		// The bracket image is cut into three columns; column 0 is the left end, column 1 the
		// tiled middle, and the right end is column 0 mirrored, so only the first two columns are
		// read.
		int w = MenuScreen.buttonBracketImage.getWidth() / 3;
		graphics.drawRegion(MenuScreen.buttonBracketImage, 0, 0, w, MenuScreen.buttonBracketImage.getHeight(), 0, x, y, 0x14);
		int px;
		for(px = x + w; px + w * 2 < x + width; px += w)
		{
			graphics.drawRegion(MenuScreen.buttonBracketImage, w, 0, w, MenuScreen.buttonBracketImage.getHeight(), 0, px, y, 0x14);
			// The fill image is drawn over each middle tile, centred vertically within the bracket
			// height.
			graphics.drawRegion(btn, 0, 0, w, btn.getHeight(), 0, px, y + (MenuScreen.buttonBracketImage.getHeight() - btn.getHeight()) / 2, 0x14);
		}

		// Same remainder rule as drawTiledRow: rem covers the gap between the last whole tile and
		// the right end.
		int rem = x + width - w - px;
		graphics.drawRegion(MenuScreen.buttonBracketImage, w, 0, rem, MenuScreen.buttonBracketImage.getHeight(), 0, px, y, 0x14);
		graphics.drawRegion(btn, 0, 0, rem, btn.getHeight(), 0, px, y + (MenuScreen.buttonBracketImage.getHeight() - btn.getHeight()) / 2, 0x14);
		graphics.drawRegion(MenuScreen.buttonBracketImage, 0, 0, w, MenuScreen.buttonBracketImage.getHeight(), 2, px + rem, y, 0x14);
		// The label is placed as if the small font were 12 pixels tall, the glyph height
		// drawSmallText uses.
		drawSmallText(graphics, text, x + (width - measureSmallText(text)) / 2, y + (MenuScreen.buttonBracketImage.getHeight() - 12) / 2);
	}

	/**
	 * Returns the width drawBigText would take for text, plus 2: each space counts 3 pixels and
	 * every other character its glyph width. The character-to-slot mapping must stay the same as
	 * in drawBigText, or centring done with this width will be off.
	 */
	public static int measureBigText(String text)
	{
		int w = 0;
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if(c == ' ')
				w += 3;
			else
			{
				// Characters below ']' map to slot c - 33, so '!' is slot 0 and 'A' (65) slot 32;
				// the listed codes above it get fixed slots and any other code falls back to slot
				// 0.
				if(c < ']')
					c = (char)(c - 33);
				else
					switch(c)
					{
						case 161:
						{
							c = 61;
							break;
						}
						case 191:
						{
							c = 59;
							break;
						}
						case 193:
						{
							c = 26;
							break;
						}
						case 201:
						{
							c = 27;
							break;
						}
						case 205:
						{
							c = 62;
							break;
						}
						case 211:
						{
							c = 31;
							break;
						}
						case 214:
						{
							c = 29;
							break;
						}
						default:
						{
							c = 0;
							break;
						}
					}

				// The width is the second entry of the slot's pair; for 'A' that is
				// glyphRegionsBig[65].
				w += MenuScreen.glyphRegionsBig[(c << 1) + 1];
			}
		}

		// drawBigText does not advance these 2 pixels, so text centred with this width sits 1
		// pixel left of exact centre.
		return w + 2;
	}

	/**
	 * Draws text glyph by glyph from bigFontImage, starting at (x, y) as its top-left corner;
	 * glyphs are 9-pixel image slices, so the Graphics colour has no effect on them.
	 */
	public static void drawBigText(Graphics graphics, String text, int x, int y)
	{
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if(c == ' ')
				x += 3;
			else
			{
				// Same mapping as measureBigText; the two must be kept in step.
				if(c < ']')
					c = (char)(c - 33);
				else
					switch(c)
					{
						case 161:
						{
							c = 61;
							break;
						}
						case 191:
						{
							c = 59;
							break;
						}
						case 193:
						{
							c = 26;
							break;
						}
						case 201:
						{
							c = 27;
							break;
						}
						case 205:
						{
							c = 62;
							break;
						}
						case 211:
						{
							c = 31;
							break;
						}
						case 214:
						{
							c = 29;
							break;
						}
						default:
						{
							c = 0;
							break;
						}
					}

				// Copies the slot's slice, with x from the first entry of its pair and width from
				// the second, then advances by that width with no extra spacing.
				graphics.drawRegion(MenuScreen.bigFontImage, MenuScreen.glyphRegionsBig[c << 1], 0, MenuScreen.glyphRegionsBig[(c << 1) + 1], 9, 0, x, y, 0x14);
				x += MenuScreen.glyphRegionsBig[(c << 1) + 1];
			}
		}

	}

	/**
	 * Returns the width drawSmallText would advance: 2 pixels per space, 4 per '.', and the glyph
	 * width for each other character, with no padding added, unlike measureBigText.
	 */
	public static int measureSmallText(String text)
	{
		int w = 0;
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if(c == ' ')
				w += 2;
			else
				if(c == '.')
					w += 4;
				else
				{
					// Characters up to 'Z' map to c - 65, so 'A' is slot 0 and 'Z' slot 25; the
					// listed codes above 'Z' take slots 26 to 34.
					if(c <= 'Z')
						c = (char)(c - 65);
					else
						switch(c)
						{
							case 193:
							{
								c = 34;
								break;
							}
							case 201:
							{
								c = 26;
								break;
							}
							case 204:
							{
								c = 27;
								break;
							}
							case 205:
							{
								c = 28;
								break;
							}
							case 209:
							{
								c = 33;
								break;
							}
							case 211:
							{
								c = 29;
								break;
							}
							case 214:
							{
								c = 30;
								break;
							}
							case 218:
							{
								c = 31;
								break;
							}
							case 220:
							{
								c = 32;
								break;
							}
						}

					// The second entry of the pair is the glyph width; for 'B' (slot 1) it is
					// glyphRegionsSmall[3].
					w += MenuScreen.glyphRegionsSmall[(c << 1) + 1];
				}
		}

		return w;
	}

	/**
	 * Draws text from smallFontImage in 12-pixel glyphs with the same mapping as measureSmallText;
	 * '.' has no glyph and is drawn as a square instead.
	 */
	public static void drawSmallText(Graphics graphics, String text, int x, int y)
	{
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if(c == ' ')
				x += 2;
			else
				if(c == '.')
				{
					// The dot is a 2x2 white square whose top is 4 pixels above the glyph bottom;
					// the colour stays white afterwards for whatever is drawn next.
					graphics.setColor(0xff, 0xff, 0xff);
					graphics.fillRect(x + 1, y + 12 - 4, 2, 2);
					x += 4;
				}
				else
				{
					if(c <= 'Z')
						c = (char)(c - 65);
					else
						switch(c)
						{
							case 193:
							{
								c = 34;
								break;
							}
							case 201:
							{
								c = 26;
								break;
							}
							case 204:
							{
								c = 27;
								break;
							}
							case 205:
							{
								c = 28;
								break;
							}
							case 209:
							{
								c = 33;
								break;
							}
							case 211:
							{
								c = 29;
								break;
							}
							case 214:
							{
								c = 30;
								break;
							}
							case 218:
							{
								c = 31;
								break;
							}
							case 220:
							{
								c = 32;
								break;
							}
						}

					// The slot lookup matches measureSmallText, so the width used for centring
					// equals the actual advance.
					graphics.drawRegion(MenuScreen.smallFontImage, MenuScreen.glyphRegionsSmall[c << 1], 0, MenuScreen.glyphRegionsSmall[(c << 1) + 1], 12, 0, x, y, 0x14);
					x += MenuScreen.glyphRegionsSmall[(c << 1) + 1];
				}
		}

	}

	// splits text into lines at spaces and '|' so that each line fits maxWidth
	public static void wrapText(String text, int maxWidth)
	{
		// Each pass of the outer loop builds one line starting at start: i walks to the next space
		// or '|', and end keeps the last space at which the text so far still fits under maxWidth.
		// A '|' or the final character ends the line, taken whole if it fits; a space whose prefix
		// no longer fits ends it at end. With a wide limit, "AB CD|EF" gives "AB CD" and "EF", and
		// "||" puts an empty line between its neighbours.
		MenuScreen.wrappedLines = new String[192];
		int start = 0;
		int end = 0;
		int i = 0;
		MenuScreen.lineCount = 0;
		for(; start < text.length(); start = end)
		{
			while(true)
			{
				if(text.charAt(i) != '|' && text.charAt(i) != ' ' && i != text.length() - 1)
				{
					i++;
					continue;
				}

				if(text.charAt(i) == '|' || i == text.length() - 1)
				{
					// On the final character i is moved past it, so the substring includes that
					// character.
					if(i == text.length() - 1)
						i++;

					// If the whole segment does not fit, end keeps the last fitting space found
					// earlier in this pass and the rest wraps to the next line.
					if(MenuScreen.menuFont.stringWidth(text.substring(start, i)) < maxWidth)
						end = i;

					break;
				}

				// A space whose prefix is already too wide stops the line at the earlier fitting
				// space held in end.
				if(MenuScreen.menuFont.stringWidth(text.substring(start, i)) >= maxWidth)
					break;

				end = i;
				i++;
			}

			// start equals end for an empty line, as with the second '|' of "||".
			if(start != end)
				MenuScreen.wrappedLines[MenuScreen.lineCount] = text.substring(start, end);
			else
				MenuScreen.wrappedLines[MenuScreen.lineCount] = "";

			MenuScreen.lineCount++;
			// end steps over the separator that closed the line, so the next line starts after it,
			// and i restarts from there.
			end++;
			i = end;
		}

	}

	/**
	 * Prepares the main menu and returns true. It picks one of the level packs lvl2 to lvl4 at
	 * random for the scrolling backdrop, loads the menu art and lays out the HUD from that pack.
	 * The first call sets everything up for the intro; later calls place everything at rest, show
	 * the buttons at once and play sound 10. state becomes the starting screenState.
	 */
	public static boolean enterScreen(int state)
	{
		int m = 2;
		int hiddenItems = 0;
		// The last main-menu label (text 10) is left out when moreGamesAvailable is false; update
		// and paint count the buttons the same way.
		if(!GameMIDlet.moreGamesAvailable)
			hiddenItems = 1;

		// The remainder chooses pack 2, 3 or 4.
		switch(Math.abs(SpriteManager.random.nextInt()) % 3)
		{
			case 0:
			{
				m = 2;
				break;
			}
			case 1:
			{
				m = 3;
				break;
			}
			case 2:
			{
				m = 4;
				break;
			}
		}

		MenuScreen.bannerImage = GameScreen.instance.loadImageFile("/banner.png");
		MenuScreen.rockImage = GameScreen.instance.loadImageFile("/rock.png");
		MenuScreen.menuTankImage = GameScreen.instance.loadImageFile("/menutank.png");
		MenuScreen.wheelImage = GameScreen.instance.loadImageFile("/wheel.png");
		MenuScreen.wheelHubImage = GameScreen.instance.loadImageFile("/wheel_hub.png");
		String name = new StringBuffer().append("/lvl").append(m).append(".pak").toString();
		byte[] pak = GameScreen.instance.readResource(name);
		// Each pack entry is a 4-byte little-endian length followed by that many bytes; entry 0,
		// the background image, starts at byte 4.
		HudLayout.backgroundImage = Image.createImage(pak, 4, GameLevel.readLittleEndianInt(pak, 0));
		// the pak holds length-prefixed entries; the menu skips the ones it does not use
		int offset = 0 + (4 + GameLevel.readLittleEndianInt(pak, 0));
		// These two steps pass over entries 1 and 2, leaving offset at entry 3, the floor image.
		offset += 4 + GameLevel.readLittleEndianInt(pak, offset);
		offset += 4 + GameLevel.readLittleEndianInt(pak, offset);
		HudLayout.floorImage = Image.createImage(pak, offset + 4, GameLevel.readLittleEndianInt(pak, offset));
		// Passes over entries 3 and 4; entry 5 is the level data copied next.
		offset += 4 + GameLevel.readLittleEndianInt(pak, offset);
		offset += 4 + GameLevel.readLittleEndianInt(pak, offset);
		byte[] levelData = new byte[GameLevel.readLittleEndianInt(pak, offset)];
		System.arraycopy(pak, offset + 4, levelData, 0, GameLevel.readLittleEndianInt(pak, offset));
		// The level data is read as big-endian 16-bit values, high byte first, unlike the
		// little-endian entry lengths; an odd trailing byte is dropped.
		short[] levelShorts = new short[levelData.length / 2];
		for(int i = 0; i < levelShorts.length; i++)
			levelShorts[i] = (short)((GameLevel.unsignedByte(levelData[i << 1]) << 8) + GameLevel.unsignedByte(levelData[(i << 1) + 1]));

		// Only values 0, 1, 2, 3, 4 and 6 of the level data reach layoutHud, together with the
		// pack number m.
		HudLayout.layoutHud(m, levelShorts[6], levelShorts[3], levelShorts[4], levelShorts[0], levelShorts[1], levelShorts[2]);
		GameScreen.setOverlay(false, false, -1);
		MenuScreen.selectedItem = 0;
		MenuScreen.blinkTimer = 0;
		MenuScreen.screenState = state;
		if(MenuScreen.firstRun)
		{
			MenuScreen.animPhase = 0;
			MenuScreen.animCounter = 0;
			// Intro start: banner fully above the screen, rock its own width past the left edge,
			// tank its width plus 100 pixels past it.
			MenuScreen.bannerY = -MenuScreen.bannerImage.getHeight();
			MenuScreen.rockX = -MenuScreen.rockImage.getWidth();
			MenuScreen.tankX = -MenuScreen.menuTankImage.getWidth() - 100;
			// The shift applies to the whole sum, because + and - bind tighter than <<, giving
			// quarter-pixel units; 49 here against 12 at rest puts the tank 37 pixels lower, and
			// it rises half a pixel per frame in phases 2 and 3.
			MenuScreen.tankWheelY = HudLayout.floorY + HudLayout.floorImage.getHeight() - MenuScreen.rockImage.getHeight() - MenuScreen.menuTankImage.getHeight() + 49 << 2;
			MenuScreen.wheelFrame = 0;
			MenuScreen.wheelSpeed = 1;
			MenuScreen.transitionDone = false;
		}
		else
		{
			MenuScreen.animPhase = 2;
			MenuScreen.bannerY = 12;
			MenuScreen.rockX = 0;
			MenuScreen.tankX = 0;
			MenuScreen.tankWheelY = HudLayout.floorY + HudLayout.floorImage.getHeight() - MenuScreen.rockImage.getHeight() - MenuScreen.menuTankImage.getHeight() + 12 << 2;
			MenuScreen.wheelFrame = 0;
			MenuScreen.wheelSpeed = 0;
			MenuScreen.transitionDone = true;
		}

		// All buttons share one width: the widest label in the small font plus the two bracket
		// ends (two thirds of the bracket image) and 6 pixels.
		MenuScreen.menuWidth = 0;
		for(int i = 6; i < 11 - hiddenItems; i++)
		{
			String text = GameScreen.instance.getText(i);
			if(MenuScreen.menuWidth < measureSmallText(text))
				MenuScreen.menuWidth = measureSmallText(text);
		}

		MenuScreen.menuWidth += (MenuScreen.buttonBracketImage.getWidth() / 3) * 2 + 6;
		// With menuScroll at menuWidth + 4, even the first button starts past the right screen
		// edge on the first entry, and phase 4 slides them in.
		MenuScreen.menuScroll = MenuScreen.menuWidth + 4;
		if(MenuScreen.firstRun)
		{
			// menuX is fixed on the first entry only; later entries keep it even if menuWidth
			// comes out different.
			MenuScreen.menuX = BaseCanvas.width - MenuScreen.menuWidth - 1;
			MenuScreen.firstRun = false;
		}
		else
		{
			MenuScreen.menuScroll = 0;
			GameScreen.setOverlay(true, true, 4);
			SoundManager.play(10);
		}

		return true;
	}

	/**
	 * Sets the backdrop images from enterScreen to null and calls HudLayout.clearImages; the
	 * fonts, panels and buttons from loadImages stay. Any screen that calls drawBackground needs
	 * enterScreen to run again first.
	 */
	public static void releaseImages()
	{
		HudLayout.clearImages();
		MenuScreen.wheelImage = null;
		MenuScreen.wheelHubImage = null;
		MenuScreen.menuTankImage = null;
		MenuScreen.rockImage = null;
		MenuScreen.bannerImage = null;
	}

	/**
	 * Runs one frame of menu logic: scrolls the backdrop, runs the intro until transitionDone,
	 * then checks the key sequence and handles keys for the current screenState. Returns -1 to
	 * keep the menu running, or 8, 12, 16 or 255 once a choice leaves the menu, after setting the
	 * game state that choice needs.
	 */
	public static int update()
	{
		MenuScreen.blinkTimer++;
		// backgroundScroll is drawn shifted right by 2, so -2 here moves that layer half a pixel
		// per frame, and with the extra -6 after the intro it moves 2 pixels per frame.
		HudLayout.backgroundScroll -= 2;
		if(!MenuScreen.transitionDone)
		{
			// The floor layer, drawn from progress in whole pixels, moves 2 pixels per frame and
			// only during the intro.
			HudLayout.progress -= 2;
			switch(MenuScreen.animPhase)
			{
				case 0:
				{
					// Phase 0 waits 30 frames, then plays effect 0 and gives the banner a starting
					// fall speed of 12.
					MenuScreen.animCounter++;
					if(MenuScreen.animCounter == 30)
					{
						SoundManager.playEffect(0);
						MenuScreen.animCounter = 12;
						MenuScreen.animPhase++;
					}
					break;
				}
				case 1:
				{
					// The speed grows by 1 per frame while falling. On passing 12 the banner is
					// held there and the speed halved and reversed, so it bounces: a speed of 21
					// becomes -10, then -9, -8 and so on until it falls again. It settles once the
					// reversed speed is 0, -1 or -2, meaning the speed before the bounce was at
					// most 5.
					MenuScreen.bannerY += MenuScreen.animCounter;
					MenuScreen.animCounter++;
					if(MenuScreen.bannerY > 12)
					{
						MenuScreen.bannerY = 12;
						MenuScreen.animCounter = -(MenuScreen.animCounter / 2);
						if(MenuScreen.animCounter == 0 || MenuScreen.animCounter == -1 || MenuScreen.animCounter == -2)
						{
							SoundManager.play(10);
							MenuScreen.bannerY = 12;
							MenuScreen.animPhase++;
						}
					}
					break;
				}
				case 2:
				{
					// The remainder by 3 keeps wheelFrame between 0 and 2.
					MenuScreen.wheelFrame += MenuScreen.wheelSpeed;
					MenuScreen.wheelFrame %= 3;
					// The tank moves 2 pixels right per frame and the rock 1, until the rock's
					// left edge reaches 0.
					MenuScreen.tankX += 2;
					MenuScreen.tankWheelY -= 2;
					MenuScreen.rockX++;
					if(MenuScreen.rockX >= 0)
					{
						MenuScreen.rockX = 0;
						MenuScreen.animPhase++;
					}
					break;
				}
				case 3:
				{
					MenuScreen.wheelFrame += MenuScreen.wheelSpeed;
					MenuScreen.wheelFrame %= 3;
					MenuScreen.tankX += 2;
					MenuScreen.tankWheelY -= 2;
					// Phase 3 ends when the tank's left edge reaches the rock's (0); the wheels
					// then stop turning and jittering.
					if(MenuScreen.tankX >= MenuScreen.rockX)
					{
						MenuScreen.wheelSpeed = 0;
						MenuScreen.animPhase++;
					}
					break;
				}
				case 4:
				{
					// Buttons close in by menuWidth/16 per frame: with menuWidth 100 the step is
					// 6, and menuScroll falls from 104 to 0 in 18 frames before the intro is
					// marked done.
					MenuScreen.menuScroll -= MenuScreen.menuWidth / 16;
					if(MenuScreen.menuScroll <= 0)
					{
						MenuScreen.menuScroll = 0;
						MenuScreen.transitionDone = true;
						GameScreen.setOverlay(true, true, 4);
					}
					break;
				}
			}
			// Any key in mask 0x30020 skips the intro and puts every sprite at its resting place;
			// sound 10 plays here only if the banner had not landed yet, because phase 1 plays it
			// on landing.
			if((GameScreen.keysPressed & 0x30020) != 0)
			{
				if(MenuScreen.animPhase < 2)
					SoundManager.play(10);

				MenuScreen.animPhase = 5;
				MenuScreen.bannerY = 12;
				MenuScreen.rockX = 0;
				MenuScreen.tankX = 0;
				MenuScreen.tankWheelY = HudLayout.floorY + HudLayout.floorImage.getHeight() - MenuScreen.rockImage.getHeight() - MenuScreen.menuTankImage.getHeight() + 12 << 2;
				MenuScreen.wheelFrame = 0;
				MenuScreen.wheelSpeed = 0;
				MenuScreen.transitionDone = true;
				MenuScreen.menuScroll = 0;
				GameScreen.setOverlay(true, true, 4);
			}

			// The rest of update does not run during the intro, so the frame that skips it handles
			// no screen keys.
			return -1;
		}
		HudLayout.backgroundScroll -= 6;
		if(!MenuScreen.codeEntered)
		{
			// Each step needs keysPressed to equal the codeKeys value exactly; frames with no key
			// (0) keep the progress, and any other key starts over.
			if(GameScreen.keysPressed == MenuScreen.codeKeys[MenuScreen.codeIndex])
			{
				MenuScreen.codeIndex++;
				if(MenuScreen.codeIndex == MenuScreen.codeKeys.length)
				{
					MenuScreen.codeEntered = true;
					SoundManager.playEffect(9);
				}
			}
			else
				if(GameScreen.keysPressed != 0)
					MenuScreen.codeIndex = 0;
		}
		else
			if(GameScreen.keysPressed == 1)
			{
				// Reached when the sequence was already entered and keysPressed is exactly 1: the
				// flag and the progress are cleared.
				MenuScreen.codeIndex = 0;
				MenuScreen.codeEntered = false;
				SoundManager.playEffect(3);
			}

		switch(MenuScreen.screenState)
		{
			case 0:
			{
				int hiddenItems = 0;
				if(!GameMIDlet.moreGamesAvailable)
					hiddenItems = 1;

				// Mask 0x4004 steps back and 0x8100 forward; moving past either end wraps, and
				// blinkTimer is reset only on a move that does not wrap.
				if((GameScreen.keysPressed & 0x4004) != 0)
				{
					if(MenuScreen.selectedItem > 0)
					{
						MenuScreen.selectedItem--;
						MenuScreen.blinkTimer = 0;
					}
					else
						MenuScreen.selectedItem = 4 - hiddenItems;
				}

				if((GameScreen.keysPressed & 0x8100) != 0)
				{
					if(MenuScreen.selectedItem < 4 - hiddenItems)
					{
						MenuScreen.selectedItem++;
						MenuScreen.blinkTimer = 0;
					}
					else
						MenuScreen.selectedItem = 0;
				}

				if((GameScreen.keysPressed & 0x30020) != 0)
				{
					// Button 0 opens the play-mode menu (9), 1 loads the record-page art and opens
					// screen 1, 2 the options (4), 3 the credits menu (5), and 4 asks the platform
					// to open moreGamesUrl.
					switch(MenuScreen.selectedItem)
					{
						case 0:
						{
							MenuScreen.menuSelection = 0;
							MenuScreen.screenState = 9;
							GameScreen.setOverlay(true, true, 2);
							break;
						}
						case 1:
						{
							MenuScreen.heroTankImage = GameScreen.loadImage("/herotank.png");
							MenuScreen.heroGroundImage = GameScreen.loadImage("/heroground.png");
							MenuScreen.heroIslandImage = GameScreen.loadImage("/heroisland.png");
							MenuScreen.heroReflectionImage = GameScreen.loadImage("/heroreflection.png");
							MenuScreen.heroSunImage = GameScreen.loadImage("/herosun.png");
							MenuScreen.heroWater1Image = GameScreen.loadImage("/herowater1.png");
							MenuScreen.heroWater2Image = GameScreen.loadImage("/herowater2.png");
							MenuScreen.animTick = 0;
							MenuScreen.sunRise = 0;
							MenuScreen.insigniaImage = GameScreen.loadImage("/smallinsignia.png");
							MenuScreen.arrowsImage = GameScreen.loadImage("/Arrows.png");
							MenuScreen.screenState = 1;
							// The record rows start 30 pixels tall and unroll from there.
							MenuScreen.revealHeight = 30;
							GameScreen.setOverlay(false, true, 2);
							break;
						}
						case 2:
						{
							MenuScreen.menuSelection = 0;
							MenuScreen.screenState = 4;
							GameScreen.setOverlay(true, true, 2);
							break;
						}
						case 3:
						{
							MenuScreen.creditsSelection = 0;
							MenuScreen.screenState = 5;
							GameScreen.setOverlay(true, true, 2);
							break;
						}
						case 4:
						{
							try
							{
								// platformRequest returns true when the MIDlet has to exit before
								// the request is served, and update then returns 255; on false
								// nothing changes and the menu stays.
								if(GameScreen.instance.midlet.platformRequest(GameMIDlet.moreGamesUrl))
									return 255;
							}
							catch(Exception e)
							{
								// A thrown exception shows text 124 in the one-button message
								// screen 15.
								MenuScreen.wrapText(GameScreen.instance.getText(124), BaseCanvas.width - 16);
								GameScreen.setOverlay(true, false, -1);
								MenuScreen.screenState = 15;
							}

							break;
						}
					}

				}

				// Mask 0x40000 on the main menu opens dialog 255 with one of texts 86 to 92 at
				// random; optionIndex 1 makes the second button the default.
				if((GameScreen.keysPressed & 0x40000) != 0)
				{
					MenuScreen.optionIndex = 1;
					GameScreen.setOverlay(true, true, 2);
					MenuScreen.wrapText(GameScreen.instance.getText(86 + (Math.abs(SpriteManager.random.nextInt()) % 7)), BaseCanvas.width - 16);
					MenuScreen.screenState = 255;
				}

				break;
			}
			case 1:
			{
				// On the record pages, mask 0x2040 moves forward from page 1 to 2 and from 2 to 3,
				// and 0x1010 moves back; paint shows the matching halves of the arrows image.
				if((GameScreen.keysPressed & 0x2040) != 0)
					MenuScreen.screenState = 2;

				MenuScreen.animTick++;
				// The limit is the sun image height in eighths of a pixel, the unit sunRise uses.
				if(MenuScreen.sunRise < MenuScreen.heroSunImage.getHeight() << 3)
					MenuScreen.sunRise++;

				if((GameScreen.keysPressed & 0x40000) != 0)
				{
					// Leaving the record pages sets every image loaded for them to null; the same
					// block appears in cases 2 and 3 and must be kept identical.
					GameScreen.setOverlay(true, true, 4);
					MenuScreen.screenState = 0;
					MenuScreen.heroTankImage = null;
					MenuScreen.heroGroundImage = null;
					MenuScreen.heroIslandImage = null;
					MenuScreen.heroReflectionImage = null;
					MenuScreen.heroSunImage = null;
					MenuScreen.heroWater1Image = null;
					MenuScreen.heroWater2Image = null;
					MenuScreen.insigniaImage = null;
					MenuScreen.arrowsImage = null;
				}

				// revealHeight can pass the screen height by up to 3 pixels; the clip only needs
				// it to cover the screen.
				if(MenuScreen.revealHeight < BaseCanvas.height)
					MenuScreen.revealHeight += 4;

				break;
			}
			case 2:
			{
				if((GameScreen.keysPressed & 0x1010) != 0)
					MenuScreen.screenState = 1;

				if((GameScreen.keysPressed & 0x2040) != 0)
					MenuScreen.screenState = 3;

				MenuScreen.animTick++;
				if(MenuScreen.sunRise < MenuScreen.heroSunImage.getHeight() << 3)
					MenuScreen.sunRise++;

				if((GameScreen.keysPressed & 0x40000) != 0)
				{
					GameScreen.setOverlay(true, true, 4);
					MenuScreen.screenState = 0;
					MenuScreen.heroTankImage = null;
					MenuScreen.heroGroundImage = null;
					MenuScreen.heroIslandImage = null;
					MenuScreen.heroReflectionImage = null;
					MenuScreen.heroSunImage = null;
					MenuScreen.heroWater1Image = null;
					MenuScreen.heroWater2Image = null;
					MenuScreen.insigniaImage = null;
					MenuScreen.arrowsImage = null;
				}

				if(MenuScreen.revealHeight < BaseCanvas.height)
					MenuScreen.revealHeight += 4;

				break;
			}
			case 3:
			{
				if((GameScreen.keysPressed & 0x1010) != 0)
					MenuScreen.screenState = 2;

				MenuScreen.animTick++;
				if(MenuScreen.sunRise < MenuScreen.heroSunImage.getHeight() << 3)
					MenuScreen.sunRise++;

				if((GameScreen.keysPressed & 0x40000) != 0)
				{
					GameScreen.setOverlay(true, true, 4);
					MenuScreen.screenState = 0;
					MenuScreen.heroTankImage = null;
					MenuScreen.heroGroundImage = null;
					MenuScreen.heroIslandImage = null;
					MenuScreen.heroReflectionImage = null;
					MenuScreen.heroSunImage = null;
					MenuScreen.heroWater1Image = null;
					MenuScreen.heroWater2Image = null;
					MenuScreen.insigniaImage = null;
					MenuScreen.arrowsImage = null;
				}

				if(MenuScreen.revealHeight < BaseCanvas.height)
					MenuScreen.revealHeight += 4;

				break;
			}
			case 4:
			{
				// The options list wraps around its five rows.
				if((GameScreen.keysPressed & 0x4004) != 0)
					if(MenuScreen.menuSelection > 0)
						MenuScreen.menuSelection--;
					else
						MenuScreen.menuSelection = 4;

				if((GameScreen.keysPressed & 0x8100) != 0)
					if(MenuScreen.menuSelection < 4)
						MenuScreen.menuSelection++;
					else
						MenuScreen.menuSelection = 0;

				// Mask 0x1010 turns the highlighted setting on and 0x2040 turns it off; rows 0 and
				// 1 change only when not already in that state, and rows 0 to 2 save the record
				// store either way.
				if((GameScreen.keysPressed & 0x1010) != 0)
				{
					switch(MenuScreen.menuSelection)
					{
						case 0:
						{
							// Row 0 is GameScreen.player's enabled state; turning it on plays
							// sound 10, and turning it off stops all sounds first.
							if(!GameScreen.player.isEnabled())
							{
								GameScreen.player.setEnabled(true);
								SoundManager.play(10);
							}
							RecordStore.flushStorage();
							break;
						}
						case 1:
						{
							if(!GameScreen.instance.isVibrationOn())
							{
								// Row 1 keeps vibration in data[2] and calls vibrate(60) when it
								// is switched on.
								RecordStore.data[2] = 1;
								GameScreen.instance.setVibration(true);
								GameScreen.instance.vibrate(60);
							}
							RecordStore.flushStorage();
							break;
						}
						case 2:
						{
							// Row 2 is the flag in data[3], which paint shows with the checkbox
							// pair.
							RecordStore.data[3] = 1;
							RecordStore.flushStorage();
							break;
						}
					}

				}

				if((GameScreen.keysPressed & 0x2040) != 0)
				{
					switch(MenuScreen.menuSelection)
					{
						case 0:
						{
							if(GameScreen.player.isEnabled())
							{
								SoundManager.stopAll();
								GameScreen.player.setEnabled(false);
							}
							RecordStore.flushStorage();
							break;
						}
						case 1:
						{
							if(GameScreen.instance.isVibrationOn())
							{
								RecordStore.data[2] = 0;
								GameScreen.instance.setVibration(false);
							}
							RecordStore.flushStorage();
							break;
						}
						case 2:
						{
							RecordStore.data[3] = 0;
							RecordStore.flushStorage();
							break;
						}
					}

				}

				// The activation mask toggles rows 0 to 2 and opens the screens behind rows 3 and
				// 4.
				if((GameScreen.keysPressed & 0x30020) != 0)
				{
					switch(MenuScreen.menuSelection)
					{
						case 0:
						{
							if(GameScreen.player.isEnabled())
							{
								SoundManager.stopAll();
								GameScreen.player.setEnabled(false);
							}
							else
							{
								GameScreen.player.setEnabled(true);
								SoundManager.play(10);
							}
							RecordStore.flushStorage();
							break;
						}
						case 1:
						{
							if(GameScreen.instance.isVibrationOn())
							{
								RecordStore.data[2] = 0;
								GameScreen.instance.setVibration(false);
							}
							else
							{
								RecordStore.data[2] = 1;
								GameScreen.instance.setVibration(true);
								GameScreen.instance.vibrate(60);
							}
							RecordStore.flushStorage();
							break;
						}
						case 2:
						{
							if(RecordStore.data[3] == 1)
								RecordStore.data[3] = 0;
							else
								RecordStore.data[3] = 1;
							RecordStore.flushStorage();
							break;
						}
						case 3:
						{
							MenuScreen.lineCount = 0;
							// The Texts-file list opens with the stored choice data[1]
							// highlighted; lineCount 0 keeps drawMessageBox from printing old
							// lines.
							MenuScreen.optionIndex = RecordStore.data[1];
							MenuScreen.screenState = 14;
							GameScreen.setOverlay(true, true, 2);
							break;
						}
						case 4:
						{
							// Row 4 opens the reset prompt 12 with text 103, with the second
							// button (optionIndex 1) highlighted first.
							MenuScreen.wrapText(GameScreen.instance.getText(103), BaseCanvas.width - 16);
							MenuScreen.optionIndex = 1;
							MenuScreen.screenState = 12;
							GameScreen.setOverlay(true, true, 2);
							break;
						}
					}

				}

				if((GameScreen.keysPressed & 0x40000) != 0)
				{
					GameScreen.setOverlay(true, true, 4);
					// Leaving options saves once more before returning to the main menu.
					RecordStore.flushStorage();
					MenuScreen.screenState = 0;
				}

				break;
			}
			case 5:
			{
				if((GameScreen.keysPressed & 0x4004) != 0)
					if(MenuScreen.creditsSelection > 0)
						MenuScreen.creditsSelection--;
					else
						MenuScreen.creditsSelection = 2;

				if((GameScreen.keysPressed & 0x8100) != 0)
					if(MenuScreen.creditsSelection < 2)
						MenuScreen.creditsSelection++;
					else
						MenuScreen.creditsSelection = 0;

				// Each credits entry wraps its text 12 pixels narrower than the screen, loads
				// credits.png and centres the block vertically when it is shorter than the screen;
				// longer text starts at 0 and is paged. Entry 0 opens screen 6, entry 1 screen 8
				// and entry 2 screen 7.
				if((GameScreen.keysPressed & 0x30020) != 0)
					switch(MenuScreen.creditsSelection)
					{
						case 0:
						{
							MenuScreen.wrapText(GameScreen.instance.getText(242), BaseCanvas.width - 12);
							MenuScreen.creditsImage = GameScreen.loadImage("/credits.png");
							// For example, 5 lines of a 14-pixel font on a 200-pixel screen take
							// 70 pixels, so scrollOffset becomes (200 - 70) / 2 = 65.
							int totalHeight = MenuScreen.lineCount * MenuScreen.menuFont.getHeight();
							if(totalHeight < BaseCanvas.height)
								MenuScreen.scrollOffset = (BaseCanvas.height - totalHeight) / 2;
							else
								MenuScreen.scrollOffset = 0;
							GameScreen.setOverlay(false, true, 2);
							MenuScreen.screenState = 6;
							break;
						}
						case 1:
						{
							MenuScreen.wrapText(GameScreen.instance.getText(139), BaseCanvas.width - 12);
							MenuScreen.creditsImage = GameScreen.loadImage("/credits.png");
							GameScreen.setOverlay(false, true, 2);
							int totalHeight = MenuScreen.lineCount * MenuScreen.menuFont.getHeight();
							if(totalHeight < BaseCanvas.height)
								MenuScreen.scrollOffset = (BaseCanvas.height - totalHeight) / 2;
							else
								MenuScreen.scrollOffset = 0;
							MenuScreen.screenState = 8;
							break;
						}
						case 2:
						{
							// Text 84, then a line of V followed by the MIDlet-Version attribute,
							// then an empty line produced by "||", then text 85.
							String text = new StringBuffer().append(GameScreen.instance.getText(84)).append("|V").append(GameScreen.instance.midlet.getAppProperty("MIDlet-Version")).append("||").append(GameScreen.instance.getText(85)).toString();
							MenuScreen.wrapText(text, BaseCanvas.width - 12);
							MenuScreen.creditsImage = GameScreen.loadImage("/credits.png");
							GameScreen.setOverlay(false, true, 2);
							int totalHeight = MenuScreen.lineCount * MenuScreen.menuFont.getHeight();
							if(totalHeight < BaseCanvas.height)
								MenuScreen.scrollOffset = (BaseCanvas.height - totalHeight) / 2;
							else
								MenuScreen.scrollOffset = 0;
							MenuScreen.screenState = 7;
							break;
						}
					}

				if((GameScreen.keysPressed & 0x40000) != 0)
				{
					GameScreen.setOverlay(true, true, 4);
					MenuScreen.screenState = 0;
				}

				break;
			}
			case 6:
			case 7:
			case 8:
			{
				// Paging works only when the text is taller than the screen. A page is the screen
				// height rounded down to whole lines: with a 200-pixel screen and a 14-pixel font,
				// 200 / 14 * 14 = 196.
				if(MenuScreen.lineCount * MenuScreen.menuFont.getHeight() > BaseCanvas.height)
				{
					if((GameScreen.keysPressed & 0x4004) != 0)
						if(MenuScreen.scrollOffset < 0)
							MenuScreen.scrollOffset += BaseCanvas.height / MenuScreen.menuFont.getHeight() * MenuScreen.menuFont.getHeight();

					// Moving down is allowed only while the new offset stays above minus the text
					// height: for 30 lines (420 pixels) the offset goes 0, -196, -392 and stops,
					// since -588 is not above -420. Moving up works only while the offset is
					// negative.
					if((GameScreen.keysPressed & 0x8100) != 0)
						if(MenuScreen.scrollOffset - BaseCanvas.height / MenuScreen.menuFont.getHeight() * MenuScreen.menuFont.getHeight() > -(MenuScreen.menuFont.getHeight() * MenuScreen.lineCount))
							MenuScreen.scrollOffset -= BaseCanvas.height / MenuScreen.menuFont.getHeight() * MenuScreen.menuFont.getHeight();
				}
				if((GameScreen.keysPressed & 0x40000) != 0)
				{
					GameScreen.setOverlay(true, true, 2);
					MenuScreen.screenState = 5;
					// The wrapped lines are cleared and dropped; screen 5 wraps again when an
					// entry is chosen.
					GameScreen.clearArray(MenuScreen.wrappedLines);
					MenuScreen.wrappedLines = null;
					MenuScreen.creditsImage = null;
				}

				break;
			}
			case 9:
			{
				// The play-mode list wraps around its three entries.
				if((GameScreen.keysPressed & 0x8100) != 0)
					if(MenuScreen.menuSelection < 2)
						MenuScreen.menuSelection++;
					else
						MenuScreen.menuSelection = 0;

				if((GameScreen.keysPressed & 0x4004) != 0)
					if(MenuScreen.menuSelection > 0)
						MenuScreen.menuSelection--;
					else
						MenuScreen.menuSelection = 2;

				if((GameScreen.keysPressed & 0x30020) != 0)
					switch(MenuScreen.menuSelection)
					{
						case 0:
						{
							// With data[399] zero, entry 0 starts a new game at level 0 and
							// returns 8; otherwise it first shows screen 10, whose prompt joins
							// text 93, the number data[400] + 1, text 27 + data[400] and text 94.
							if(RecordStore.data[399] == 0)
							{
								GameLevel.levelIndex = 0;
								StatusBar.resetStatus();
								Controls.reset();
								RunnerLevel.resetDefaults();
								SpriteManager.resetCounters();
								return 8;
							}

							MenuScreen.wrapText(new StringBuffer().append(GameScreen.instance.getText(93)).append(" ").append(RecordStore.data[400] + 1).append(" - ").append(GameScreen.instance.getText(27 + RecordStore.data[400])).append(GameScreen.instance.getText(94)).toString(), BaseCanvas.width - 16);
							MenuScreen.subSelection = 0;
							MenuScreen.screenState = 10;
							break;
						}
						case 1:
						{
							// Entries 1 and 2 stay locked until data[4] or data[510] respectively
							// is non-zero, unless codeEntered is set; a locked entry shows text
							// 120 or 122 in screen 13. Unlocked, they stop all sound, set
							// levelIndex to 255 or 512 and return 8 after the same resets as entry
							// 0.
							if(RecordStore.data[4] == 0 && !MenuScreen.codeEntered)
							{
								MenuScreen.wrapText(GameScreen.instance.getText(120), BaseCanvas.width - 16);
								MenuScreen.screenState = 13;
								GameScreen.setOverlay(true, false, -1);
								MenuScreen.optionIndex = 0;
							}
							else
							{
								SoundManager.stopAll();
								GameLevel.levelIndex = 255;
								StatusBar.resetStatus();
								Controls.reset();
								RunnerLevel.resetDefaults();
								SpriteManager.resetCounters();
								return 8;
							}
							break;
						}
						case 2:
						{
							if(RecordStore.data[510] == 0 && !MenuScreen.codeEntered)
							{
								MenuScreen.wrapText(GameScreen.instance.getText(122), BaseCanvas.width - 16);
								MenuScreen.screenState = 13;
								GameScreen.setOverlay(true, false, -1);
								MenuScreen.optionIndex = 0;
							}
							else
							{
								SoundManager.stopAll();
								GameLevel.levelIndex = 512;
								StatusBar.resetStatus();
								Controls.reset();
								RunnerLevel.resetDefaults();
								SpriteManager.resetCounters();
								return 8;
							}
							break;
						}
					}

				if((GameScreen.keysPressed & 0x40000) != 0)
				{
					// Going back clears any prompt text left from screens 10 to 13.
					GameScreen.setOverlay(true, true, 4);
					GameScreen.clearArray(MenuScreen.wrappedLines);
					MenuScreen.wrappedLines = null;
					MenuScreen.screenState = 0;
				}

				break;
			}
			case 10:
			{
				// Any key in mask 0xc104 switches between the two buttons.
				if((GameScreen.keysPressed & 0xc104) != 0)
					if(MenuScreen.subSelection == 0)
						MenuScreen.subSelection = 1;
					else
						MenuScreen.subSelection = 0;

				// Button 0 zeroes levelIndex, resets the status and runner defaults and calls
				// RecordStore.unpackState; the levelIndex found after that decides the result:
				// below 19 returns 16, otherwise levelIndex is set to 18 and 12 is returned.
				// screenState 512 has no case in update or paint.
				if((GameScreen.keysPressed & 0x30020) != 0)
				{
					GameScreen.clearArray(MenuScreen.wrappedLines);
					MenuScreen.wrappedLines = null;
					if(MenuScreen.subSelection == 0)
					{
						GameLevel.levelIndex = 0;
						StatusBar.resetStatus();
						RunnerLevel.resetDefaults();
						MenuScreen.screenState = 512;
						RecordStore.unpackState();
						if(GameLevel.levelIndex < 19)
							return 16;
						GameLevel.levelIndex = 18;
						return 12;
					}

					// Button 1 opens screen 11 with text 247, with its second button highlighted,
					// which leads back here.
					MenuScreen.wrapText(GameScreen.instance.getText(247), BaseCanvas.width - 16);
					MenuScreen.subSelection = 1;
					MenuScreen.screenState = 11;
				}

				if((GameScreen.keysPressed & 0x40000) != 0)
				{
					GameScreen.setOverlay(true, true, 2);
					GameScreen.clearArray(MenuScreen.wrappedLines);
					MenuScreen.wrappedLines = null;
					MenuScreen.screenState = 9;
				}

				break;
			}
			case 11:
			{
				if((GameScreen.keysPressed & 0xc104) != 0)
					if(MenuScreen.subSelection == 0)
						MenuScreen.subSelection = 1;
					else
						MenuScreen.subSelection = 0;

				if((GameScreen.keysPressed & 0x30020) != 0)
				{
					GameScreen.clearArray(MenuScreen.wrappedLines);
					MenuScreen.wrappedLines = null;
					// In screen 11, button 0 starts a new game at level 0 and returns 8; button 1
					// or the back mask rebuild the screen-10 prompt, because its lines were
					// cleared just above.
					if(MenuScreen.subSelection != 1)
					{
						MenuScreen.screenState = 512;
						GameLevel.levelIndex = 0;
						StatusBar.resetStatus();
						Controls.reset();
						RunnerLevel.resetDefaults();
						SpriteManager.resetCounters();
						return 8;
					}

					MenuScreen.wrapText(new StringBuffer().append(GameScreen.instance.getText(93)).append(" ").append(RecordStore.data[400] + 1).append(" - ").append(GameScreen.instance.getText(27 + RecordStore.data[400])).append(GameScreen.instance.getText(94)).toString(), BaseCanvas.width - 16);
					MenuScreen.subSelection = 0;
					MenuScreen.screenState = 10;
				}

				if((GameScreen.keysPressed & 0x40000) != 0)
				{
					GameScreen.setOverlay(true, true, 2);
					GameScreen.clearArray(MenuScreen.wrappedLines);
					MenuScreen.wrappedLines = null;
					MenuScreen.wrapText(new StringBuffer().append(GameScreen.instance.getText(93)).append(" ").append(RecordStore.data[400] + 1).append(" - ").append(GameScreen.instance.getText(27 + RecordStore.data[400])).append(GameScreen.instance.getText(94)).toString(), BaseCanvas.width - 16);
					MenuScreen.subSelection = 0;
					MenuScreen.screenState = 10;
				}

				break;
			}
			case 12:
			{
				// Same two-button switch as in screen 10.
				if((GameScreen.keysPressed & 0xc104) != 0)
					if(MenuScreen.optionIndex == 0)
						MenuScreen.optionIndex = 1;
					else
						MenuScreen.optionIndex = 0;

				if((GameScreen.keysPressed & 0x30020) != 0)
				{
					// Only button 0 resets, with RecordStore.setDefaults and a save; both buttons
					// return to the options.
					if(MenuScreen.optionIndex == 0)
					{
						RecordStore.setDefaults();
						RecordStore.flushStorage();
					}
					GameScreen.clearArray(MenuScreen.wrappedLines);
					MenuScreen.wrappedLines = null;
					MenuScreen.screenState = 4;
					GameScreen.setOverlay(true, true, 2);
				}

				if((GameScreen.keysPressed & 0x40000) != 0)
				{
					GameScreen.setOverlay(true, true, 2);
					GameScreen.clearArray(MenuScreen.wrappedLines);
					MenuScreen.wrappedLines = null;
					MenuScreen.screenState = 4;
				}

				break;
			}
			case 13:
			{
				// Screen 13 reacts only to the activation mask; the back mask does nothing here.
				if((GameScreen.keysPressed & 0x30020) != 0)
				{
					GameScreen.clearArray(MenuScreen.wrappedLines);
					MenuScreen.wrappedLines = null;
					MenuScreen.screenState = 9;
					GameScreen.setOverlay(true, true, 2);
				}

				break;
			}
			case 14:
			{
				// The list of five Texts files wraps around.
				if((GameScreen.keysPressed & 0x4004) != 0)
					if(MenuScreen.optionIndex > 0)
						MenuScreen.optionIndex--;
					else
						MenuScreen.optionIndex = 4;

				if((GameScreen.keysPressed & 0x8100) != 0)
					if(MenuScreen.optionIndex < 4)
						MenuScreen.optionIndex++;
					else
						MenuScreen.optionIndex = 0;

				if((GameScreen.keysPressed & 0x30020) != 0)
				{
					// The choice is stored in data[1] and saved, then the matching file is loaded:
					// 0 to 4 pick Texts.en, Texts.fr, Texts.ge, Texts.it and Texts.sp.
					RecordStore.data[1] = (byte)MenuScreen.optionIndex;
					RecordStore.flushStorage();
					switch(RecordStore.data[1])
					{
						case 0:
						{
							GameScreen.instance.loadTexts("/Texts.en");
							break;
						}
						case 1:
						{
							GameScreen.instance.loadTexts("/Texts.fr");
							break;
						}
						case 2:
						{
							GameScreen.instance.loadTexts("/Texts.ge");
							break;
						}
						case 3:
						{
							GameScreen.instance.loadTexts("/Texts.it");
							break;
						}
						case 4:
						{
							GameScreen.instance.loadTexts("/Texts.sp");
							break;
						}
					}
					MenuScreen.screenState = 4;
					GameScreen.setOverlay(true, true, 2);
				}

				if((GameScreen.keysPressed & 0x40000) != 0)
				{
					GameScreen.setOverlay(true, true, 2);
					MenuScreen.screenState = 4;
				}

				break;
			}
			case 15:
			{
				// Screen 15 closes only on activation and returns to the main menu.
				if((GameScreen.keysPressed & 0x30020) != 0)
				{
					GameScreen.clearArray(MenuScreen.wrappedLines);
					MenuScreen.wrappedLines = null;
					MenuScreen.screenState = 0;
					GameScreen.setOverlay(true, true, 4);
				}

				break;
			}
			case 255:
			{
				if((GameScreen.keysPressed & 0xc104) != 0)
					if(MenuScreen.optionIndex == 0)
						MenuScreen.optionIndex = 1;
					else
						MenuScreen.optionIndex = 0;

				// In dialog 255, button 0 stops all sound and returns 255; button 1 or the back
				// mask close the dialog.
				if((GameScreen.keysPressed & 0x30020) != 0)
					if(MenuScreen.optionIndex != 1)
					{
						SoundManager.stopAll();
						return 255;
					}
					else
					{
						GameScreen.clearArray(MenuScreen.wrappedLines);
						MenuScreen.wrappedLines = null;
						MenuScreen.screenState = 0;
						GameScreen.setOverlay(true, true, 4);
					}

				if((GameScreen.keysPressed & 0x40000) != 0)
				{
					GameScreen.setOverlay(true, true, 4);
					GameScreen.clearArray(MenuScreen.wrappedLines);
					MenuScreen.wrappedLines = null;
					MenuScreen.screenState = 0;
				}

				break;
			}
		}

		return -1;
	}

	/**
	 * Draws a vertically centred panel at x with a big-font title and the wrapped lines in
	 * menuFont, each line with a 1-pixel black shadow. Height is 25 for the title, lineCount + 1
	 * font lines, 17 per button and 10 of margin: 3 lines of a 14-pixel font and 2 buttons give 25
	 * + 56 + 34 + 10 = 125. Returns the y one empty line below the text, where callers put the
	 * first button.
	 */
	public static int drawMessageBox(Graphics graphics, int x, int width, String title, int buttonCount)
	{
		int height = 25 + (MenuScreen.lineCount + 1) * MenuScreen.menuFont.getHeight();
		height += buttonCount * 17;
		height += 10;
		int y = (BaseCanvas.height - height) / 2;
		drawPanel(graphics, x, y, width, height);
		// The title and the lines are centred on the screen rather than on the panel, so they line
		// up only when the panel itself is centred.
		drawBigText(graphics, title, (BaseCanvas.width - measureBigText(title)) / 2, y + 12);
		graphics.setFont(MenuScreen.menuFont);
		y += 25;
		for(int i = 0; i < MenuScreen.lineCount; i++)
		{
			graphics.setColor(0, 0, 0);
			graphics.drawString(MenuScreen.wrappedLines[i], (BaseCanvas.width - MenuScreen.menuFont.stringWidth(MenuScreen.wrappedLines[i])) / 2 + 1, y + 1, 0x14);
			graphics.setColor(0xff, 0xff, 0xff);
			graphics.drawString(MenuScreen.wrappedLines[i], (BaseCanvas.width - MenuScreen.menuFont.stringWidth(MenuScreen.wrappedLines[i])) / 2, y, 0x14);
			y += MenuScreen.menuFont.getHeight();
		}

		return y + MenuScreen.menuFont.getHeight();
	}

	/**
	 * Draws a panel with a title and a black, gray-framed table of rows in uiFont; columns holds
	 * the rows flattened as name, value, name, value. Names sit 4 pixels inside the left edge and
	 * values end 4 pixels inside the right; with highlightFirst the first row is red, and other
	 * rows have green names and orange-yellow values. Returns the y below the table plus one font
	 * line.
	 */
	public static int drawScoreBox(Graphics graphics, int x, int width, String title, String[] columns, int unused, boolean highlightFirst)
	{
		// Height is 25 for the title, the table plus one more font line and 4 pixels, 34 for two
		// button rows and 10 of margin.
		int height = 25 + (MenuScreen.uiFont.getHeight() * (columns.length / 2 + 1) + 4);
		height += 34;
		height += 10;
		int y = (BaseCanvas.height - height) / 2;
		drawPanel(graphics, 4, y, width, height);
		drawBigText(graphics, title, (BaseCanvas.width - measureBigText(title)) / 2, y + 12);
		y += 25;
		graphics.setColor(0, 0, 0);
		// The table is inset by a third of the dialog image width on each side of the panel.
		graphics.fillRect(4 + MenuScreen.dialogImage.getWidth() / 3, y, width - 2 * (MenuScreen.dialogImage.getWidth() / 3), MenuScreen.uiFont.getHeight() * (columns.length / 2) + 4);
		graphics.setColor(0xa0, 0xa0, 0xa0);
		graphics.drawRect(4 + MenuScreen.dialogImage.getWidth() / 3, y, width - 2 * (MenuScreen.dialogImage.getWidth() / 3), MenuScreen.uiFont.getHeight() * (columns.length / 2) + 4);
		y += 2;
		graphics.setFont(MenuScreen.uiFont);
		for(int i = 0; i < columns.length / 2; i++)
		{
			if(highlightFirst && i == 0)
			{
				graphics.setColor(0xff, 0, 0);
				graphics.drawString(columns[i * 2], 4 + MenuScreen.dialogImage.getWidth() / 3 + 4, y, 0x14);
				graphics.setColor(0xff, 0, 0);
				graphics.drawString(columns[i * 2 + 1], width + 4 - MenuScreen.dialogImage.getWidth() / 3 - MenuScreen.uiFont.stringWidth(columns[i * 2 + 1]) - 4, y, 0x14);
			}
			else
			{
				graphics.setColor(0, 0xff, 0);
				graphics.drawString(columns[i * 2], 4 + MenuScreen.dialogImage.getWidth() / 3 + 4, y, 0x14);
				graphics.setColor(0xff, 0xcc, 0);
				graphics.drawString(columns[i * 2 + 1], width + 4 - MenuScreen.dialogImage.getWidth() / 3 - MenuScreen.uiFont.stringWidth(columns[i * 2 + 1]) - 4, y, 0x14);
			}
			y += MenuScreen.uiFont.getHeight();
		}

		y += 2;
		return y + MenuScreen.uiFont.getHeight();
	}

	/**
	 * Draws the menu backdrop: black fill, the two scrolling HUD layers clipped between the top
	 * and bottom status bars, the banner, the tank with three wheels, the rock and a centred
	 * footer string. It needs the images from enterScreen and the HudLayout images.
	 */
	private static void drawBackground(Graphics graphics)
	{
		int py = 0;
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, BaseCanvas.width, BaseCanvas.height);
		graphics.setClip(0, StatusBar.statusBar.getHeight(), BaseCanvas.width, BaseCanvas.height - (StatusBar.statusBar.getHeight() + StatusBar.statusBarBottom.getHeight()));
		// While backgroundScroll is negative the start lies between -(width - 1) and 0: a
		// 176-pixel image and backgroundScroll -800 give -200 % 176 = -24, so tiles go at -24 and
		// 152. The do-while draws at least one tile.
		int px = (HudLayout.backgroundScroll >> 2) % HudLayout.backgroundImage.getWidth();
		do
		{
			graphics.drawImage(HudLayout.backgroundImage, px, HudLayout.backgroundY, 0x14);
			px += HudLayout.backgroundImage.getWidth();
		}
		while(px < BaseCanvas.width);
		// The floor layer uses progress in whole pixels.
		int px2 = HudLayout.progress % HudLayout.floorImage.getWidth();
		do
		{
			graphics.drawImage(HudLayout.floorImage, px2, HudLayout.floorY, 0x14);
			px2 += HudLayout.floorImage.getWidth();
		}
		while(px2 < BaseCanvas.width);
		graphics.setClip(0, 0, BaseCanvas.width, BaseCanvas.height);
		graphics.drawImage(MenuScreen.bannerImage, (BaseCanvas.width - MenuScreen.bannerImage.getWidth()) / 2, MenuScreen.bannerY, 0x14);
		graphics.drawImage(MenuScreen.menuTankImage, MenuScreen.tankX, MenuScreen.tankWheelY / 4, 0x14);
		// While the wheels turn, each wheel gets its own vertical jitter of -1, 0 or 1, since the
		// remainder keeps the sign of nextInt().
		if(MenuScreen.wheelSpeed != 0)
			py = SpriteManager.random.nextInt() % 2;

		graphics.drawImage(MenuScreen.wheelImage, MenuScreen.tankX + 3, MenuScreen.tankWheelY / 4 + 39 + py, 0x14);
		// wheelHubImage holds two frames side by side; phase 0 draws no hub, and phases 1 and 2
		// pick the first and second frame. The other wheels use the phase plus 1 and plus 2, so
		// the three wheels always show three different phases and exactly one has no hub.
		if(MenuScreen.wheelFrame != 0)
			graphics.drawRegion(MenuScreen.wheelHubImage, (MenuScreen.wheelFrame - 1) * (MenuScreen.wheelHubImage.getWidth() / 2), 0, MenuScreen.wheelHubImage.getWidth() / 2, MenuScreen.wheelHubImage.getHeight(), 0, MenuScreen.tankX + 5, MenuScreen.tankWheelY / 4 + 41 + py, 0x14);

		if(MenuScreen.wheelSpeed != 0)
			py = SpriteManager.random.nextInt() % 2;

		graphics.drawImage(MenuScreen.wheelImage, MenuScreen.tankX + 16, MenuScreen.tankWheelY / 4 + 36 + py, 0x14);
		if((MenuScreen.wheelFrame + 1) % 3 != 0)
			graphics.drawRegion(MenuScreen.wheelHubImage, ((MenuScreen.wheelFrame + 1) % 3 - 1) * (MenuScreen.wheelHubImage.getWidth() / 2), 0, MenuScreen.wheelHubImage.getWidth() / 2, MenuScreen.wheelHubImage.getHeight(), 0, MenuScreen.tankX + 19, MenuScreen.tankWheelY / 4 + 39 + py, 0x14);

		if(MenuScreen.wheelSpeed != 0)
			py = SpriteManager.random.nextInt() % 2;

		graphics.drawImage(MenuScreen.wheelImage, MenuScreen.tankX + 29, MenuScreen.tankWheelY / 4 + 33 + py, 0x14);
		if((MenuScreen.wheelFrame + 2) % 3 != 0)
			graphics.drawRegion(MenuScreen.wheelHubImage, ((MenuScreen.wheelFrame + 2) % 3 - 1) * (MenuScreen.wheelHubImage.getWidth() / 2), 0, MenuScreen.wheelHubImage.getWidth() / 2, MenuScreen.wheelHubImage.getHeight(), 0, MenuScreen.tankX + 32, MenuScreen.tankWheelY / 4 + 36 + py, 0x14);

		graphics.drawImage(MenuScreen.rockImage, MenuScreen.rockX, HudLayout.floorY + HudLayout.floorImage.getHeight() - MenuScreen.rockImage.getHeight(), 0x14);
		String s = "www.publisher.example";
		graphics.setFont(MenuScreen.uiFont);
		graphics.setColor(0xff, 0xff, 0xff);
		// The difference is halved after the subtraction, because - binds tighter than >>; the
		// text is centred vertically in the bottom 15 pixels.
		graphics.drawString(s, BaseCanvas.width - MenuScreen.uiFont.stringWidth(s) >> 1, BaseCanvas.height - 15 + (15 - MenuScreen.uiFont.getHeight()) / 2, 0x14);
	}

	/**
	 * Draws white text with a 1-pixel black outline made of four offset copies; the caller sets
	 * the font first.
	 */
	private static void drawOutlinedText(Graphics graphics, String text, int x, int y)
	{
		graphics.setColor(0, 0, 0);
		graphics.drawString(text, x, y - 1, 0x14);
		graphics.drawString(text, x, y + 1, 0x14);
		graphics.drawString(text, x - 1, y, 0x14);
		graphics.drawString(text, x + 1, y, 0x14);
		graphics.setColor(0xff, 0xff, 0xff);
		graphics.drawString(text, x, y, 0x14);
	}

	/**
	 * Fills 128 horizontal bands, each height/128 + 1 pixels tall, with red rising from 128 to
	 * 255, green from 0 to 190 and no blue; on a 208-pixel screen each band is 2 pixels and the
	 * last ones fall below the screen.
	 */
	private static void drawGradient(Graphics graphics)
	{
		for(int i = 0; i < 128; i++)
		{
			graphics.setColor(i + 128, i + i / 2, 0);
			graphics.fillRect(0, (BaseCanvas.height / 128 + 1) * i, BaseCanvas.width, BaseCanvas.height / 128 + 1);
		}

	}

	/**
	 * Draws the scene behind the record pages: a sky gradient, the rising sun, three scrolling
	 * strips stacked at the bottom (ground and two water layers), a growing reflection, the island
	 * and the tank.
	 */
	private static void drawHeroScene(Graphics graphics)
	{
		int groundY = BaseCanvas.height - MenuScreen.heroGroundImage.getHeight();
		// step spreads a red rise of about 138 over the sky height, since step * i >> 8 nears
		// 35328 >> 8 = 138 at the bottom; green and blue rise 16 and 32 times less.
		int step = 35328 / (BaseCanvas.height - MenuScreen.heroGroundImage.getHeight() - MenuScreen.heroWater1Image.getHeight() - MenuScreen.heroWater2Image.getHeight());
		for(int i = 0; i < BaseCanvas.height - MenuScreen.heroGroundImage.getHeight() - MenuScreen.heroWater1Image.getHeight() - MenuScreen.heroWater2Image.getHeight(); i += 2)
		{
			graphics.setColor(66 + (step * i >> 8), 35 + (step * i >> 12), 33 + (step * i >> 13));
			graphics.fillRect(0, i, BaseCanvas.width, 2);
		}

		// The sun's top starts on the upper edge of the water strips and rises one pixel for every
		// 8 steps of sunRise.
		graphics.drawImage(MenuScreen.heroSunImage, BaseCanvas.width - MenuScreen.heroSunImage.getWidth() - (MenuScreen.heroSunImage.getWidth() >> 2) + 10, groundY - MenuScreen.heroWater1Image.getHeight() - MenuScreen.heroWater2Image.getHeight() - (MenuScreen.sunRise >> 3), 0x14);
		// The ground scrolls with animTick, the next strip at half and the top strip at a quarter
		// of that speed, each tiled from a start at or left of 0.
		int px = -(MenuScreen.animTick % MenuScreen.heroGroundImage.getWidth());
		do
		{
			graphics.drawImage(MenuScreen.heroGroundImage, px, groundY, 0x14);
			px += MenuScreen.heroGroundImage.getWidth();
		}
		while(px < BaseCanvas.width);
		int groundY2 = groundY - MenuScreen.heroWater1Image.getHeight();
		int px2 = -((MenuScreen.animTick >> 1) % MenuScreen.heroWater1Image.getWidth());
		do
		{
			graphics.drawImage(MenuScreen.heroWater1Image, px2, groundY2, 0x14);
			px2 += MenuScreen.heroWater1Image.getWidth();
		}
		while(px2 < BaseCanvas.width);
		int groundY3 = groundY2 - MenuScreen.heroWater2Image.getHeight();
		int px3 = -((MenuScreen.animTick >> 2) % MenuScreen.heroWater2Image.getWidth());
		do
		{
			graphics.drawImage(MenuScreen.heroWater2Image, px3, groundY3, 0x14);
			px3 += MenuScreen.heroWater2Image.getWidth();
		}
		while(px3 < BaseCanvas.width);
		// The visible reflection starts 6 pixels tall and grows 1 pixel per 16 steps of sunRise,
		// up to the image height; the image is bottom-aligned in that clip, so it seems to rise
		// out of the water.
		int islandHeight = (6 + (MenuScreen.sunRise >> 4));
		if(islandHeight > MenuScreen.heroReflectionImage.getHeight())
			islandHeight = MenuScreen.heroReflectionImage.getHeight();

		graphics.setClip(0, groundY3, BaseCanvas.width, islandHeight);
		graphics.drawImage(MenuScreen.heroReflectionImage, BaseCanvas.width - MenuScreen.heroReflectionImage.getWidth() - (MenuScreen.heroSunImage.getWidth() >> 3) + 6, groundY3 + islandHeight - MenuScreen.heroReflectionImage.getHeight(), 0x14);
		graphics.setClip(0, 0, BaseCanvas.width, BaseCanvas.height);
		// The island overlaps the top water strip by one pixel.
		int islandY = groundY3 - (MenuScreen.heroIslandImage.getHeight() - 1);
		graphics.drawImage(MenuScreen.heroIslandImage, 0, islandY, 0x14);
		graphics.drawImage(MenuScreen.heroTankImage, BaseCanvas.width / 16, BaseCanvas.height - MenuScreen.heroTankImage.getHeight(), 0x14);
	}

	/**
	 * Draws the screen named by screenState; it changes no state, so every change happens in
	 * update. A value without a case, such as 512, draws nothing.
	 */
	public static void paint(Graphics graphics)
	{
		switch(MenuScreen.screenState)
		{
			case 0:
			{
				int hiddenItems = 0;
				if(!GameMIDlet.moreGamesAvailable)
					hiddenItems = 1;

				drawBackground(graphics);
				// The first button's y centres five rows of bracket height + 4 between the
				// banner's bottom (12 + its height) and the bottom status bar; five are counted
				// even when one button is hidden, and the rows themselves are placed 17 pixels
				// apart.
				int y = 12 + MenuScreen.bannerImage.getHeight() + (BaseCanvas.height - StatusBar.statusBarBottom.getHeight() - (12 + MenuScreen.bannerImage.getHeight()) - 5 * (MenuScreen.buttonBracketImage.getHeight() + 4)) / 2;
				for(int i = 6; i < 11 - hiddenItems; i++)
				{
					String text = GameScreen.instance.getText(i);
					// Button k (counted from 0) is moved right by menuScroll*(k+1), so lower
					// buttons start further out and all meet at menuX - 3 when menuScroll is 0.
					drawButton(graphics, MenuScreen.menuX + MenuScreen.menuScroll * (i - 6 + 1) - 7 + 4, y, MenuScreen.menuWidth, MenuScreen.selectedItem == i - 6, text);
					y += 17;
				}

				break;
			}
			case 1:
			{
				drawHeroScene(graphics);
				String text = GameScreen.instance.getText(133);
				// The table box leaves a small margin on each side, starts a tenth of the way down
				// and keeps the arrows image height plus 4 free at the bottom; columns are
				// measured in units of cw = width/32, split at 13 and 22 units here and at 12 and
				// 22 on pages 2 and 3.
				int sx = BaseCanvas.width / 32 - 4;
				int sw = BaseCanvas.width - sx * 2 - 4;
				int sy = BaseCanvas.height / 10;
				int sh = BaseCanvas.height - (sy + MenuScreen.arrowsImage.getHeight() + 4);
				int cw = BaseCanvas.width / 32;
				drawBigText(graphics, text, (BaseCanvas.width - measureBigText(text)) / 2, BaseCanvas.height / 160);
				graphics.setColor(0xff, 0xff, 0xff);
				// Each white rule is drawn one pixel down and right of the black rule drawn over
				// it afterwards, giving the lines a light edge.
				graphics.fillRect(sx + 1, sy + 1, sw, 1);
				graphics.fillRect(sx + 1, sy + 1 + MenuScreen.uiFont.getHeight() + BaseCanvas.height / 80, sw, 1);
				graphics.fillRect(sx + 1, sy + 1, 1, sh);
				graphics.fillRect(sx + sw + 1, sy + 1, 1, sh);
				graphics.fillRect(sx - 5 + cw * 13 + 1, sy + 1, 1, sh);
				graphics.fillRect(sx + cw * 22 + 1, sy + 1, 1, sh);
				graphics.fillRect(sx + 1, sy + sh + 1, sw + 1, 1);
				graphics.setColor(0, 0, 0);
				graphics.fillRect(sx, sy, sw, 1);
				graphics.fillRect(sx, sy + MenuScreen.uiFont.getHeight() + BaseCanvas.height / 80, sw, 1);
				graphics.fillRect(sx, sy, 1, sh);
				graphics.fillRect(sx + sw, sy, 1, sh);
				graphics.fillRect(sx - 5 + cw * 13, sy, 1, sh);
				graphics.fillRect(sx + cw * 22, sy, 1, sh);
				graphics.fillRect(sx, sy + sh, sw + 1, 1);
				graphics.setFont(MenuScreen.uiFont);
				String label = GameScreen.instance.getText(167);
				drawOutlinedText(graphics, label, sx + (cw * 13 - MenuScreen.uiFont.stringWidth(label)) / 2, sy + BaseCanvas.height / 64);
				label = GameScreen.instance.getText(168);
				drawOutlinedText(graphics, label, sx + cw * 13 + (cw * 9 - MenuScreen.uiFont.stringWidth(label)) / 2, sy + BaseCanvas.height / 64);
				label = GameScreen.instance.getText(169);
				drawOutlinedText(graphics, label, sx + 2 + cw * 22 + (cw * 9 - MenuScreen.uiFont.stringWidth(label)) / 2, sy + BaseCanvas.height / 64);
				// Only the rows are clipped to revealHeight, so the title and headings show at
				// once while the rows unroll.
				graphics.setClip(0, 0, BaseCanvas.width, MenuScreen.revealHeight);
				int iy = sy + MenuScreen.uiFont.getHeight() + BaseCanvas.height / 32;
				for(int i = 0; i < 8; i++)
				{
					// Scores are stored as four base-100 digits, lowest first: bytes 45, 23, 1 and
					// 0 give 45 + 2300 + 10000 = 12345.
					label = new StringBuffer().append("").append(RecordStore.data[55 + (i << 2)] + RecordStore.data[55 + (i << 2) + 1] * 100 + RecordStore.data[55 + (i << 2) + 2] * 10000 + RecordStore.data[55 + (i << 2) + 3] * 1000000).toString();
					drawBigText(graphics, label, sx + (cw * 13 - measureBigText(label)) / 2, iy + (MenuScreen.insigniaImage.getHeight() - 9) / 2);
					label = new StringBuffer().append("").append(RecordStore.data[i + 5]).toString();
					drawBigText(graphics, label, sx + cw * 13 + (cw * 9 - measureBigText(label)) / 2, iy + (MenuScreen.insigniaImage.getHeight() - 9) / 2);
					// insigniaImage holds 19 equal frames in a row, and the byte picks the frame.
					GameScreen.drawImageRegion(MenuScreen.insigniaImage, MenuScreen.insigniaImage.getWidth() / 19 * RecordStore.data[i + 15], 0, MenuScreen.insigniaImage.getWidth() / 19, MenuScreen.insigniaImage.getHeight(), graphics, sx + cw * 22 + (cw * 9 - MenuScreen.insigniaImage.getWidth() / 19) / 2, iy);
					iy += MenuScreen.insigniaImage.getHeight() + BaseCanvas.height / 80;
					// Rows stop once the next would cross the box bottom, so a short screen shows
					// fewer than 8.
					if(iy + MenuScreen.insigniaImage.getHeight() > sy + sh)
						break;
				}

				graphics.setClip(0, 0, BaseCanvas.width, BaseCanvas.height);
				// Page 1 shows only the right half of the arrows image, page 2 both halves and
				// page 3 only the left half, matching the moves update accepts on each page.
				GameScreen.drawImageRegion(MenuScreen.arrowsImage, MenuScreen.arrowsImage.getWidth() / 2, 0, MenuScreen.arrowsImage.getWidth() / 2, MenuScreen.arrowsImage.getHeight(), graphics, (BaseCanvas.width - MenuScreen.arrowsImage.getWidth() / 2) / 2, BaseCanvas.height - MenuScreen.arrowsImage.getHeight());
				break;
			}
			case 2:
			{
				drawHeroScene(graphics);
				String text = GameScreen.instance.getText(134);
				int sx = BaseCanvas.width / 32 - 4;
				int sw = BaseCanvas.width - sx * 2 - 4;
				int sy = BaseCanvas.height / 10;
				int sh = BaseCanvas.height - (sy + MenuScreen.arrowsImage.getHeight() + 4);
				int cw = BaseCanvas.width / 32;
				drawBigText(graphics, text, (BaseCanvas.width - measureBigText(text)) / 2, BaseCanvas.height / 160);
				graphics.setColor(0xff, 0xff, 0xff);
				graphics.fillRect(sx + 1, sy + 1, sw, 1);
				graphics.fillRect(sx + 1, sy + 1 + MenuScreen.uiFont.getHeight() + BaseCanvas.height / 80, sw, 1);
				graphics.fillRect(sx + 1, sy + 1, 1, sh);
				graphics.fillRect(sx + sw + 1, sy + 1, 1, sh);
				graphics.fillRect(sx - 7 + cw * 12 + 1, sy + 1, 1, sh);
				graphics.fillRect(sx + cw * 22 + 1, sy + 1, 1, sh);
				graphics.fillRect(sx + 1, sy + sh + 1, sw + 1, 1);
				graphics.setColor(0, 0, 0);
				graphics.fillRect(sx, sy, sw, 1);
				graphics.fillRect(sx, sy + MenuScreen.uiFont.getHeight() + BaseCanvas.height / 80, sw, 1);
				graphics.fillRect(sx, sy, 1, sh);
				graphics.fillRect(sx + sw, sy, 1, sh);
				graphics.fillRect(sx - 7 + cw * 12, sy, 1, sh);
				graphics.fillRect(sx + cw * 22, sy, 1, sh);
				graphics.fillRect(sx, sy + sh, sw + 1, 1);
				graphics.setFont(MenuScreen.uiFont);
				String label = GameScreen.instance.getText(170);
				drawOutlinedText(graphics, label, sx + (cw * 12 - MenuScreen.uiFont.stringWidth(label)) / 2, sy + BaseCanvas.height / 64);
				label = GameScreen.instance.getText(171);
				drawOutlinedText(graphics, label, sx + cw * 12 + (cw * 10 - MenuScreen.uiFont.stringWidth(label)) / 2, sy + BaseCanvas.height / 64);
				label = GameScreen.instance.getText(169);
				drawOutlinedText(graphics, label, sx + 2 + cw * 22 + (cw * 9 - MenuScreen.uiFont.stringWidth(label)) / 2, sy + BaseCanvas.height / 64);
				graphics.setClip(0, 0, BaseCanvas.width, MenuScreen.revealHeight);
				int iy = sy + MenuScreen.uiFont.getHeight() + BaseCanvas.height / 32;
				for(int i = 0; i < 8; i++)
				{
					// Times are shown as byte 190+2i+1, an apostrophe, byte 190+2i padded to two
					// digits, then a double quote: bytes 7 and 3 give 3'07".
					label = new StringBuffer().append("").append(RecordStore.data[190 + (i << 1) + 1]).append("'").toString();
					if(RecordStore.data[190 + (i << 1)] < 10)
						label = new StringBuffer().append(label).append("0").toString();
					label = new StringBuffer().append(label).append("").append(RecordStore.data[190 + (i << 1)]).append("\"").toString();
					drawBigText(graphics, label, sx + (cw * 12 - measureBigText(label)) / 2, iy + (MenuScreen.insigniaImage.getHeight() - 9) / 2);
					// This column is two base-100 digits: bytes 50 and 2 give 250.
					label = new StringBuffer().append("").append(RecordStore.data[25 + (i << 1)] + RecordStore.data[25 + (i << 1) + 1] * 100).toString();
					drawBigText(graphics, label, sx + cw * 12 + (cw * 10 - measureBigText(label)) / 2, iy + (MenuScreen.insigniaImage.getHeight() - 9) / 2);
					graphics.drawRegion(MenuScreen.insigniaImage, MenuScreen.insigniaImage.getWidth() / 19 * RecordStore.data[i + 45], 0, MenuScreen.insigniaImage.getWidth() / 19, MenuScreen.insigniaImage.getHeight(), 0, sx + cw * 22 + (cw * 9 - MenuScreen.insigniaImage.getWidth() / 19) / 2, iy, 0x14);
					iy += MenuScreen.insigniaImage.getHeight() + BaseCanvas.height / 80;
					if(iy + MenuScreen.insigniaImage.getHeight() > sy + sh)
						break;
				}

				graphics.setClip(0, 0, BaseCanvas.width, BaseCanvas.height);
				GameScreen.drawImageRegion(MenuScreen.arrowsImage, 0, 0, MenuScreen.arrowsImage.getWidth() / 2, MenuScreen.arrowsImage.getHeight(), graphics, BaseCanvas.width / 2 - MenuScreen.arrowsImage.getWidth() / 2 - 2, BaseCanvas.height - MenuScreen.arrowsImage.getHeight());
				GameScreen.drawImageRegion(MenuScreen.arrowsImage, MenuScreen.arrowsImage.getWidth() / 2, 0, MenuScreen.arrowsImage.getWidth() / 2, MenuScreen.arrowsImage.getHeight(), graphics, BaseCanvas.width / 2 + 2, BaseCanvas.height - MenuScreen.arrowsImage.getHeight());
				break;
			}
			case 3:
			{
				drawHeroScene(graphics);
				String text = GameScreen.instance.getText(135);
				int sx = BaseCanvas.width / 32 - 4;
				int sw = BaseCanvas.width - sx * 2 - 4;
				int sy = BaseCanvas.height / 10;
				int sh = BaseCanvas.height - (sy + MenuScreen.arrowsImage.getHeight() + 4);
				int cw = BaseCanvas.width / 32;
				drawBigText(graphics, text, (BaseCanvas.width - measureBigText(text)) / 2, BaseCanvas.height / 160);
				graphics.setColor(0xff, 0xff, 0xff);
				graphics.fillRect(sx + 1, sy + 1, sw, 1);
				graphics.fillRect(sx + 1, sy + 1 + MenuScreen.uiFont.getHeight() + BaseCanvas.height / 80, sw, 1);
				graphics.fillRect(sx + 1, sy + 1, 1, sh);
				graphics.fillRect(sx + sw + 1, sy + 1, 1, sh);
				graphics.fillRect(sx + cw * 12 + 1 - 7, sy + 1, 1, sh);
				graphics.fillRect(sx + cw * 22 + 1, sy + 1, 1, sh);
				graphics.fillRect(sx + 1, sy + sh + 1, sw + 1, 1);
				graphics.setColor(0, 0, 0);
				graphics.fillRect(sx, sy, sw, 1);
				graphics.fillRect(sx, sy + MenuScreen.uiFont.getHeight() + BaseCanvas.height / 80, sw, 1);
				graphics.fillRect(sx, sy, 1, sh);
				graphics.fillRect(sx + sw, sy, 1, sh);
				graphics.fillRect(sx - 7 + cw * 12, sy, 1, sh);
				graphics.fillRect(sx + cw * 22, sy, 1, sh);
				graphics.fillRect(sx, sy + sh, sw + 1, 1);
				graphics.setFont(MenuScreen.uiFont);
				String label = GameScreen.instance.getText(167);
				drawOutlinedText(graphics, label, sx + (cw * 12 - MenuScreen.uiFont.stringWidth(label)) / 2, sy + BaseCanvas.height / 64);
				label = GameScreen.instance.getText(171);
				drawOutlinedText(graphics, label, sx + cw * 12 + (cw * 10 - MenuScreen.uiFont.stringWidth(label)) / 2, sy + BaseCanvas.height / 64);
				label = GameScreen.instance.getText(169);
				drawOutlinedText(graphics, label, sx + 2 + cw * 22 + (cw * 9 - MenuScreen.uiFont.stringWidth(label)) / 2, sy + BaseCanvas.height / 64);
				graphics.setClip(0, 0, BaseCanvas.width, MenuScreen.revealHeight);
				int iy = sy + MenuScreen.uiFont.getHeight() + BaseCanvas.height / 32;
				for(int i = 0; i < 8; i++)
				{
					// Same four-byte base-100 score as on page 1, read from byte 240 onward.
					label = new StringBuffer().append("").append(RecordStore.data[240 + (i << 2)] + RecordStore.data[240 + (i << 2) + 1] * 100 + RecordStore.data[240 + (i << 2) + 2] * 10000 + RecordStore.data[240 + (i << 2) + 3] * 1000000).toString();
					drawBigText(graphics, label, sx + (cw * 12 - measureBigText(label)) / 2, iy + (MenuScreen.insigniaImage.getHeight() - 9) / 2);
					label = new StringBuffer().append("").append(RecordStore.data[i + 220]).toString();
					drawBigText(graphics, label, sx + cw * 12 + (cw * 10 - measureBigText(label)) / 2, iy + (MenuScreen.insigniaImage.getHeight() - 9) / 2);
					GameScreen.drawImageRegion(MenuScreen.insigniaImage, MenuScreen.insigniaImage.getWidth() / 19 * RecordStore.data[i + 230], 0, MenuScreen.insigniaImage.getWidth() / 19, MenuScreen.insigniaImage.getHeight(), graphics, sx + cw * 22 + (cw * 9 - MenuScreen.insigniaImage.getWidth() / 19) / 2, iy);
					iy += MenuScreen.insigniaImage.getHeight() + BaseCanvas.height / 80;
					if(iy + MenuScreen.insigniaImage.getHeight() > sy + sh)
						break;
				}

				graphics.setClip(0, 0, BaseCanvas.width, BaseCanvas.height);
				GameScreen.drawImageRegion(MenuScreen.arrowsImage, 0, 0, MenuScreen.arrowsImage.getWidth() / 2, MenuScreen.arrowsImage.getHeight(), graphics, (BaseCanvas.width - MenuScreen.arrowsImage.getWidth() / 2) / 2, BaseCanvas.height - MenuScreen.arrowsImage.getHeight());
				break;
			}
			case 4:
			{
				// Fixed 128x132 options panel centred on the screen; the rows start 37 pixels
				// below its top and step 17 pixels, with two checkbox columns at x + 90 and x +
				// 105.
				int x = (BaseCanvas.width - 128) / 2;
				int y = (BaseCanvas.height - 132) / 2;
				drawBackground(graphics);
				drawPanel(graphics, x, y, 128, 132);
				String text = GameScreen.instance.getText(8);
				drawBigText(graphics, text, (BaseCanvas.width - measureBigText(text)) / 2, y + 12);
				y += 37;
				// checkedImage has two halves, so a quarter of its width is half of one half; each
				// heading is centred over its checkbox column.
				drawSmallText(graphics, GameScreen.instance.getText(2), x + 90 + (MenuScreen.checkedImage.getWidth() / 4) - (measureSmallText(GameScreen.instance.getText(2)) / 2), y - 12);
				drawSmallText(graphics, GameScreen.instance.getText(3), x + 105 + (MenuScreen.checkedImage.getWidth() / 4) - (measureSmallText(GameScreen.instance.getText(3)) / 2), y - 12);
				drawButton(graphics, x + 6, y, 84, MenuScreen.menuSelection == 0, GameScreen.instance.getText(18));
				// When a setting is on, the first half goes in the left column and the second half
				// in the right; when off the halves swap.
				if(GameScreen.player.isEnabled())
				{
					graphics.drawRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() >> 1, MenuScreen.checkedImage.getHeight(), 0, x + 90, y, 0x14);
					graphics.drawRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() >> 1, 0, MenuScreen.checkedImage.getWidth() >> 1, MenuScreen.checkedImage.getHeight(), 0, x + 105, y, 0x14);
				}
				else
				{
					graphics.drawRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() >> 1, 0, MenuScreen.checkedImage.getWidth() >> 1, MenuScreen.checkedImage.getHeight(), 0, x + 90, y, 0x14);
					graphics.drawRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() >> 1, MenuScreen.checkedImage.getHeight(), 0, x + 105, y, 0x14);
				}
				drawButton(graphics, x + 6, y + 17, 84, MenuScreen.menuSelection == 1, GameScreen.instance.getText(19));
				if(GameScreen.instance.isVibrationOn())
				{
					graphics.drawRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() >> 1, MenuScreen.checkedImage.getHeight(), 0, x + 90, y + 17, 0x14);
					graphics.drawRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() >> 1, 0, MenuScreen.checkedImage.getWidth() >> 1, MenuScreen.checkedImage.getHeight(), 0, x + 105, y + 17, 0x14);
				}
				else
				{
					graphics.drawRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() >> 1, 0, MenuScreen.checkedImage.getWidth() >> 1, MenuScreen.checkedImage.getHeight(), 0, x + 90, y + 17, 0x14);
					graphics.drawRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() >> 1, MenuScreen.checkedImage.getHeight(), 0, x + 105, y + 17, 0x14);
				}
				drawButton(graphics, x + 6, y + 34, 84, MenuScreen.menuSelection == 2, GameScreen.instance.getText(95));
				if(RecordStore.data[3] == 1)
				{
					graphics.drawRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() >> 1, MenuScreen.checkedImage.getHeight(), 0, x + 90, y + 34, 0x14);
					graphics.drawRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() >> 1, 0, MenuScreen.checkedImage.getWidth() >> 1, MenuScreen.checkedImage.getHeight(), 0, x + 105, y + 34, 0x14);
				}
				else
				{
					graphics.drawRegion(MenuScreen.checkedImage, MenuScreen.checkedImage.getWidth() >> 1, 0, MenuScreen.checkedImage.getWidth() >> 1, MenuScreen.checkedImage.getHeight(), 0, x + 90, y + 34, 0x14);
					graphics.drawRegion(MenuScreen.checkedImage, 0, 0, MenuScreen.checkedImage.getWidth() >> 1, MenuScreen.checkedImage.getHeight(), 0, x + 105, y + 34, 0x14);
				}
				drawButton(graphics, x + 6, y + 51, 84, MenuScreen.menuSelection == 3, GameScreen.instance.getText(20));
				drawButton(graphics, x + 6, y + 68, 84, MenuScreen.menuSelection == 4, GameScreen.instance.getText(96));
				break;
			}
			case 5:
			{
				// The credits menu uses an 86-pixel panel centred vertically, with buttons width/2
				// + width/6 wide.
				int y = (BaseCanvas.height - 86) / 2;
				drawBackground(graphics);
				drawCenteredPanel(graphics, y, BaseCanvas.width - 20, 86);
				String text = GameScreen.instance.getText(9);
				drawBigText(graphics, text, (BaseCanvas.width - measureBigText(text)) / 2, y + 12);
				y += 25;
				drawCenteredButton(graphics, y, BaseCanvas.width / 2 + BaseCanvas.width / 6, MenuScreen.creditsSelection == 0, GameScreen.instance.getText(21));
				drawCenteredButton(graphics, y + 17, BaseCanvas.width / 2 + BaseCanvas.width / 6, MenuScreen.creditsSelection == 1, GameScreen.instance.getText(22));
				drawCenteredButton(graphics, y + 34, BaseCanvas.width / 2 + BaseCanvas.width / 6, MenuScreen.creditsSelection == 2, GameScreen.instance.getText(23));
				break;
			}
			case 6:
			case 7:
			case 8:
			{
				drawGradient(graphics);
				graphics.drawImage(MenuScreen.creditsImage, 0, BaseCanvas.height - MenuScreen.creditsImage.getHeight(), 0x14);
				if(MenuScreen.lineCount * MenuScreen.menuFont.getHeight() > BaseCanvas.height)
				{
					// Scrollbar: a 6-pixel frame on the right and a thumb whose height is the
					// inner height divided by the page count rounded up; 420 pixels of text at 196
					// per page make 3 pages.
					int height = BaseCanvas.height - GameScreen.softkeys.getHeight() - 3;
					graphics.setColor(0xff, 0xff, 0xff);
					graphics.drawRect(BaseCanvas.width - 6 - 2, 1, 6, height);
					height -= 4;
					int count = MenuScreen.lineCount * MenuScreen.menuFont.getHeight() / (BaseCanvas.height / MenuScreen.menuFont.getHeight() * MenuScreen.menuFont.getHeight());
					if(MenuScreen.lineCount * MenuScreen.menuFont.getHeight() % (BaseCanvas.height / MenuScreen.menuFont.getHeight() * MenuScreen.menuFont.getHeight()) != 0)
						count++;
					int h2 = height / count;
					// The thumb moves one thumb height per page scrolled; an offset of -196 puts
					// its top at h2 + 3.
					int pos = -MenuScreen.scrollOffset * h2 / (BaseCanvas.height / MenuScreen.menuFont.getHeight() * MenuScreen.menuFont.getHeight());
					pos += 3;
					graphics.fillRect(BaseCanvas.width - 6, pos, 3, h2);
				}
				graphics.setFont(MenuScreen.menuFont);
				for(int i = 0; i < MenuScreen.lineCount; i++)
				{
					int offsetX = 0;
					// Lines wholly above the screen are skipped and drawing stops at the first
					// line that would pass the bottom; when the scrollbar shows, the text moves 6
					// pixels left to clear it.
					if(MenuScreen.scrollOffset + MenuScreen.menuFont.getHeight() * i < -MenuScreen.menuFont.getHeight())
						continue;
					if(MenuScreen.scrollOffset + MenuScreen.menuFont.getHeight() * i + MenuScreen.menuFont.getHeight() > BaseCanvas.height)
						break;
					if(MenuScreen.lineCount * MenuScreen.menuFont.getHeight() > BaseCanvas.height)
						offsetX = -6;
					graphics.setColor(0, 0, 0);
					graphics.drawString(MenuScreen.wrappedLines[i], (BaseCanvas.width - MenuScreen.menuFont.stringWidth(MenuScreen.wrappedLines[i])) / 2 + 1 + offsetX, MenuScreen.scrollOffset + MenuScreen.menuFont.getHeight() * i + 1, 0x14);
					graphics.setColor(0xff, 0xff, 0xff);
					graphics.drawString(MenuScreen.wrappedLines[i], (BaseCanvas.width - MenuScreen.menuFont.stringWidth(MenuScreen.wrappedLines[i])) / 2 + offsetX, MenuScreen.scrollOffset + MenuScreen.menuFont.getHeight() * i, 0x14);
				}

				break;
			}
			case 9:
			{
				int y = (BaseCanvas.height - 86) / 2;
				drawBackground(graphics);
				// The play-mode panel is 16 pixels wider than the credits panel and its buttons 8
				// pixels wider.
				drawCenteredPanel(graphics, y, BaseCanvas.width - 20 + 16, 86);
				String text = GameScreen.instance.getText(12);
				drawBigText(graphics, text, (BaseCanvas.width - measureBigText(text)) / 2, y + 12);
				y += 25;
				drawCenteredButton(graphics, y, BaseCanvas.width / 2 + BaseCanvas.width / 6 + 8, MenuScreen.menuSelection == 0, GameScreen.instance.getText(13));
				drawCenteredButton(graphics, y + 17, BaseCanvas.width / 2 + BaseCanvas.width / 6 + 8, MenuScreen.menuSelection == 1, GameScreen.instance.getText(14));
				drawCenteredButton(graphics, y + 34, BaseCanvas.width / 2 + BaseCanvas.width / 6 + 8, MenuScreen.menuSelection == 2, GameScreen.instance.getText(15));
				break;
			}
			case 10:
			{
				drawBackground(graphics);
				// drawMessageBox returns where the buttons go; its height already counts the two
				// 17-pixel rows.
				int y = drawMessageBox(graphics, 0, BaseCanvas.width, GameScreen.instance.getText(132), 2);
				drawCenteredButton(graphics, y, BaseCanvas.width / 2 + BaseCanvas.width / 6, MenuScreen.subSelection == 0, GameScreen.instance.getText(24));
				drawCenteredButton(graphics, y + 17, BaseCanvas.width / 2 + BaseCanvas.width / 6, MenuScreen.subSelection == 1, GameScreen.instance.getText(25));
				break;
			}
			case 12:
			{
				drawBackground(graphics);
				int y = drawMessageBox(graphics, 0, BaseCanvas.width, GameScreen.instance.getText(102), 2);
				// With data[1] equal to 2 the buttons are drawn 7 pixels higher.
				if(RecordStore.data[1] == 2)
					y -= 7;
				drawCenteredButton(graphics, y, BaseCanvas.width / 3, MenuScreen.optionIndex == 0, GameScreen.instance.getText(0));
				drawCenteredButton(graphics, y + 17, BaseCanvas.width / 3, MenuScreen.optionIndex == 1, GameScreen.instance.getText(1));
				break;
			}
			case 11:
			{
				drawBackground(graphics);
				int y = drawMessageBox(graphics, 0, BaseCanvas.width, GameScreen.instance.getText(25), 2);
				drawCenteredButton(graphics, y, BaseCanvas.width / 3, MenuScreen.subSelection == 0, GameScreen.instance.getText(0));
				drawCenteredButton(graphics, y + 17, BaseCanvas.width / 3, MenuScreen.subSelection == 1, GameScreen.instance.getText(1));
				break;
			}
			case 13:
			{
				drawBackground(graphics);
				int y = drawMessageBox(graphics, 0, BaseCanvas.width, GameScreen.instance.getText(129), 1);
				// The single button is always drawn as selected, so it keeps flashing.
				drawCenteredButton(graphics, y, BaseCanvas.width / 3, true, GameScreen.instance.getText(126));
				break;
			}
			case 14:
			{
				drawBackground(graphics);
				// The Texts-file list uses a box 10 pixels in from each side and reserves room for
				// five button rows.
				int y = drawMessageBox(graphics, 10, BaseCanvas.width - 20, GameScreen.instance.getText(20), 5);
				drawCenteredButton(graphics, y, BaseCanvas.width / 2 + BaseCanvas.width / 6, MenuScreen.optionIndex == 0, GameScreen.instance.getText(162));
				drawCenteredButton(graphics, y + 17, BaseCanvas.width / 2 + BaseCanvas.width / 6, MenuScreen.optionIndex == 1, GameScreen.instance.getText(163));
				drawCenteredButton(graphics, y + 34, BaseCanvas.width / 2 + BaseCanvas.width / 6, MenuScreen.optionIndex == 2, GameScreen.instance.getText(164));
				drawCenteredButton(graphics, y + 51, BaseCanvas.width / 2 + BaseCanvas.width / 6, MenuScreen.optionIndex == 3, GameScreen.instance.getText(165));
				drawCenteredButton(graphics, y + 68, BaseCanvas.width / 2 + BaseCanvas.width / 6, MenuScreen.optionIndex == 4, GameScreen.instance.getText(166));
				break;
			}
			case 15:
			{
				drawBackground(graphics);
				int y = drawMessageBox(graphics, 0, BaseCanvas.width, GameScreen.instance.getText(125), 1);
				drawCenteredButton(graphics, y, BaseCanvas.width / 3, true, GameScreen.instance.getText(126));
				break;
			}
			case 255:
			{
				drawBackground(graphics);
				int y = drawMessageBox(graphics, 0, BaseCanvas.width, GameScreen.instance.getText(131), 2);
				drawCenteredButton(graphics, y, BaseCanvas.width / 3, MenuScreen.optionIndex == 0, GameScreen.instance.getText(0));
				drawCenteredButton(graphics, y + 17, BaseCanvas.width / 3, MenuScreen.optionIndex == 1, GameScreen.instance.getText(1));
				break;
			}
		}
	}
}
