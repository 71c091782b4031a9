import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Evaluation banner: a small window that shows the banner text, says that this copy is an
 * evaluation copy and offers a button that opens the order page.
 */
public class Evaluation extends Frame implements ActionListener
{
private Applet applet;														// applet whose context opens the order page
private String orderUrl;													// address of the order page

/**
 * Builds and shows the banner window
 */
public Evaluation(Applet applet, String banner, String orderUrl){

	super(banner);
	this.applet = applet;
	this.orderUrl = orderUrl;
	add(new Label(banner, Label.CENTER), BorderLayout.NORTH);
	add(new Label("This copy is an evaluation copy.", Label.CENTER), BorderLayout.CENTER);
	Button order = new Button("Order");
	order.addActionListener(this);
	// The button is the third component added, so getComponent(2) finds it.
	add(order, BorderLayout.SOUTH);
	// Closing disposes only this banner. The applet keeps running.
	addWindowListener(new WindowAdapter(){
		public void windowClosing(WindowEvent e){dispose();}
	});
	pack();
	// The banner stands beside the applet, clear of the scrolling text.
	setLocation(applet.getLocationOnScreen().x + applet.getWidth(), applet.getLocationOnScreen().y);
	setVisible(true);
}
/**
 * Opens the order page in a new window
 */
public final void actionPerformed(ActionEvent e){

	try {
		this.applet.getAppletContext().showDocument(new URL(this.orderUrl), "_blank");
	} catch (MalformedURLException ex) {
		// A malformed order address is only printed. Nothing opens and the banner stays.
		ex.printStackTrace();
	}
}
}
