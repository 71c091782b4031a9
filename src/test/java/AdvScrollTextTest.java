import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the applet in the host stand-in, as the README starts it, on data files written here.
 */
public class AdvScrollTextTest
{
@Rule public TemporaryFolder folder = new TemporaryFolder();
private PrintStream savedOut;
private ByteArrayOutputStream out = new ByteArrayOutputStream();			// what the host printed
private AdvScrollText applet;

/**
 * Captures what the host prints
 */
@Before
public void captureOutput(){
	this.savedOut = System.out;
	// Autoflush makes lines printed by other threads show up in the buffer at once.
	System.setOut(new PrintStream(this.out, true));
}
/**
 * Stops the applet and closes its windows
 */
@After
public void closeApplet() throws InterruptedException{
	if (this.applet != null){
		this.applet.stop();
		// The thread is interrupted and joined for up to 10 seconds, so it cannot keep painting
		// during the next test.
		if (this.applet.scrollThread != null){
			this.applet.scrollThread.interrupt();
			this.applet.scrollThread.join(10000);
		}
	}
	// dispose() sends windowClosed, not windowClosing, so AppletFrame's System.exit is not
	// reached.
	for (Window window : Window.getWindows()){window.dispose();}
	System.setOut(this.savedOut);
}

/**
 * Border, background, colours, link colour and image are painted, and the picture moves on
 */
@Test
public void formatsAndScrollsThePages() throws Exception{
	File image = this.folder.newFile("dot.png");
	// A 12x12 magenta square is found by holds() only if the image was drawn.
	BufferedImage dot = new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB);
	Graphics g = dot.getGraphics();
	g.setColor(new Color(255, 0, 255));
	g.fillRect(0, 0, 12, 12);
	ImageIO.write(dot, "png", image);
	start(data("<IMG " + image.toURI() + "> <COLOR #00C000>green words</COLOR>",
		"a <URL http://example.org/>link</URL> here",
		"<COLOR orange>last line</COLOR>"),
		"BorderWidth=4", "BorderColor=200,0,0", "BGcolor=255,255,200", "Font=Dialog,B,16",
		"LinkColor=0,0,255", "ScrollSpeed=100", "PagePause=0");
	waitFor("text, link and image drawn", () -> {
		BufferedImage picture = picture();
		// With BorderWidth=4, columns width-4 to width-1 are border. Column width-5 is the first
		// background pixel.
		return picture.getRGB(0, 0) == new Color(200, 0, 0).getRGB()
			&& picture.getRGB(picture.getWidth() - 1, picture.getHeight() - 1) == new Color(200, 0, 0).getRGB()
			&& picture.getRGB(picture.getWidth() - 5, picture.getHeight() / 2) == new Color(255, 255, 200).getRGB()
			&& holds(picture, new Color(0, 192, 0)) && holds(picture, new Color(255, 128, 0))
			&& holds(picture, new Color(0, 0, 255)) && holds(picture, new Color(255, 0, 255));
	});
	assertScrolls();
}

/**
 * A missing data file is tried once and shows the error box
 */
@Test
public void missingDataFileShowsTheErrorBox() throws Exception{
	start(new File(this.folder.getRoot(), "missing.txt").toURI().toString());
	waitFor("error box drawn", () -> holds(picture(), new Color(200, 30, 30)));
	Thread.sleep(1000);
	// n occurrences split into n+1 parts, so this asserts "IO Error" was printed exactly once. The
	// second of sleep leaves time for a repeat.
	assertEquals(1, this.out.toString().split("IO Error", -1).length - 1);
}

/**
 * A page without dataURL shows the error box, and the scroll and the pointer go on
 */
@Test
public void missingDataUrlShowsTheErrorBox() throws Exception{
	start("");
	waitFor("error box drawn", () -> holds(picture(), new Color(200, 30, 30)));
	this.applet.dispatchEvent(mouse(MouseEvent.MOUSE_MOVED, 10, 10));
	Thread.sleep(500);
	assertTrue(this.applet.scrollThread.isAlive());
}

/**
 * A press on a link opens it; the cursor is the hand only over it
 */
@Test
public void linkOpensItsAddressAndShowsTheHand() throws Exception{
	start(data("<URL http://example.org/news,_blank>news link</URL>"),
		"BorderWidth=2", "Font=Dialog,N,20", "PagePause=60");
	// With a 2-pixel border, this is the middle of the first line of 20-point Dialog. PagePause=60
	// holds that page still.
	int y = 2 + this.applet.getFontMetrics(new Font("Dialog", Font.PLAIN, 20)).getHeight() / 2;
	this.applet.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, 10, y));
	assertTrue(this.out.toString().contains("showDocument: http://example.org/news _blank"));
	this.applet.dispatchEvent(mouse(MouseEvent.MOUSE_MOVED, 10, y));
	assertEquals(Cursor.HAND_CURSOR, this.applet.getCursor().getType());
	// Half of the 120-pixel height lies below the only line.
	this.applet.dispatchEvent(mouse(MouseEvent.MOUSE_MOVED, 10, this.applet.getHeight() / 2));
	assertEquals(Cursor.DEFAULT_CURSOR, this.applet.getCursor().getType());
}

/**
 * Entering stops the scroll, leaving resumes it
 */
@Test
public void pointerPausesTheScroll() throws Exception{
	start(data("first line", "second line", "third line"), "ScrollSpeed=100", "PagePause=0");
	this.applet.dispatchEvent(mouse(MouseEvent.MOUSE_ENTERED, 10, 10));
	// The first second lets the pause take hold. The two pictures are then taken one second apart.
	Thread.sleep(1000);
	BufferedImage before = picture();
	Thread.sleep(1000);
	assertTrue("stopped while the pointer is over it", same(before, picture()));
	this.applet.dispatchEvent(mouse(MouseEvent.MOUSE_EXITED, 10, 10));
	assertScrolls();
}

/**
 * With mousepause false, entering does not stop the scroll
 */
@Test
public void pointerDoesNotPauseWithoutMousepause() throws Exception{
	start(data("first line", "second line", "third line"), "ScrollSpeed=100", "PagePause=0", "mousepause=false");
	this.applet.dispatchEvent(mouse(MouseEvent.MOUSE_ENTERED, 10, 10));
	Thread.sleep(1000);
	assertScrolls();
}

/**
 * The rules that read colours, fonts, flags and numbers
 */
@Test
public void parametersFollowTheirRules(){
	assertEquals(new Color(10, 20, 30), AdvScrollText.verifyclr("10,20,30", "0,0,0", ","));
	assertEquals(new Color(255, 128, 0), AdvScrollText.verifyclr("#FF8000", "0,0,0", ","));
	assertEquals(new Color(0, 100, 0), AdvScrollText.verifyclr("Dark Green", "0,0,0", ","));
	// An unknown name gives black, not the default.
	assertEquals(Color.BLACK, AdvScrollText.verifyclr("nocolour", "255,255,255", ","));

	assertEquals(new Font("Serif", Font.BOLD, 14), AdvScrollText.verifyfnt("Serif,B,14", "Courier,N,10", ","));
	assertEquals(new Font("Serif", Font.ITALIC, 14), AdvScrollText.verifyfnt("Serif,i,14", "Courier,N,10", ","));
	assertEquals(new Font("Serif", Font.BOLD + Font.ITALIC, 14), AdvScrollText.verifyfnt("Serif,BI,14", "Courier,N,10", ","));
	// A size that is not a number gives Courier plain 12, not the default's 10.
	assertEquals(new Font("Courier", Font.PLAIN, 12), AdvScrollText.verifyfnt("Serif,B,big", "Courier,N,10", ","));
	assertEquals(new Font("Courier", Font.PLAIN, 10), AdvScrollText.verifyfnt(null, "Courier,N,10", ","));

	assertTrue(AdvScrollText.verifybool("True", "false"));
	// Only "true", in any case, reads as true.
	assertFalse(AdvScrollText.verifybool("yes", "true"));
	assertTrue(AdvScrollText.verifybool(null, "true"));

	assertEquals(0, AdvScrollText.verifyint("12px"));
	assertEquals(0.0, AdvScrollText.verifydbl("fast"), 0.0);
}

/**
 * The banner shows at start and its button opens the order page
 */
@Test
public void evaluationBannerOpensTheOrderPage() throws Exception{
	start(data("some text"));
	Button order = null;
	for (Window window : Window.getWindows()){
		if (window instanceof Evaluation && window.isShowing()){order = (Button)((Evaluation)window).getComponent(2);}
	}
	order.dispatchEvent(new ActionEvent(order, ActionEvent.ACTION_PERFORMED, order.getLabel()));
	assertTrue(this.out.toString().contains("showDocument: http://www.vendor.example/advscrollingtext/order.htm _blank"));
}

/**
 * Writes a data file of the given lines and returns its address
 */
private String data(String... lines) throws Exception{
	File file = this.folder.newFile();
	FileWriter writer = new FileWriter(file);
	for (String line : lines){writer.write(line + "\n");}
	writer.close();
	return file.toURI().toString();
}
/**
 * Starts the applet in the host stand-in on the data file and waits until it scrolls
 */
private void start(String dataUrl, String... parameters) throws Exception{
	// These come after the caller's parameters. AppletFrame stores each under its lower-case name,
	// so these values replace any given earlier.
	String[] args = Arrays.copyOf(parameters, parameters.length + 3);
	args[parameters.length] = "dataURL=" + dataUrl;
	args[parameters.length + 1] = "width=300";
	args[parameters.length + 2] = "height=120";
	AppletFrame.main(args);
	// getFrames still lists frames disposed by earlier tests. Only the displayable one is the new
	// host.
	for (Frame frame : Frame.getFrames()){
		if (frame instanceof AppletFrame && frame.isDisplayable()){this.applet = (AdvScrollText)frame.getComponent(0);}
	}
	waitFor("applet started", () -> this.applet.scrollThread != null);
}
/**
 * Paints the applet into a new picture
 */
private BufferedImage picture(){
	BufferedImage picture = new BufferedImage(this.applet.getWidth(), this.applet.getHeight(), BufferedImage.TYPE_INT_RGB);
	Graphics g = picture.getGraphics();
	// Painting into an image reads the applet's drawing without capturing the screen.
	this.applet.paint(g);
	g.dispose();
	return picture;
}
/**
 * Waits until the picture changes
 */
private void assertScrolls() throws InterruptedException{
	BufferedImage before = picture();
	// The first picture is fixed. Any later picture that differs ends the wait.
	waitFor("the picture moves on", () -> !same(before, picture()));
}
/**
 * Returns a mouse event on the applet
 */
private MouseEvent mouse(int id, int x, int y){
	return new MouseEvent(this.applet, id, System.currentTimeMillis(), 0, x, y, 1, false);
}
/**
 * Returns true when a pixel of the picture has the colour
 */
private static boolean holds(BufferedImage picture, Color color){
	for (int x = 0; x < picture.getWidth(); x++){
		for (int y = 0; y < picture.getHeight(); y++){
			if (picture.getRGB(x, y) == color.getRGB()){return true;}
		}
	}
	return false;
}
/**
 * Returns true when both pictures have the same pixels
 */
private static boolean same(BufferedImage a, BufferedImage b){
	return Arrays.equals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
		b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));
}
/**
 * Waits until the condition holds, failing after 30 seconds
 */
private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException{
	long end = System.currentTimeMillis() + 30000;
	while (!condition.getAsBoolean()){
		// Fails with the message once 30 seconds have passed.
		assertTrue(what, System.currentTimeMillis() < end);
		Thread.sleep(50);
	}
}
}
