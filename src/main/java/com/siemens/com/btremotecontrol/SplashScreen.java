/*
 * Shows a full-screen image on the given display, then starts a thread that waits three seconds,
 * switches the display to a BTMSControlScreen and waits two more seconds before it ends. The
 * display reference d is shared between the caller and that thread. show must run before
 * waitForSplashScreen, because the latter joins the thread that show starts; calling show twice
 * makes Thread.start throw IllegalThreadStateException.
 */
package com.siemens.com.btremotecontrol;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen {
        static class ManufScreen extends Canvas {
            Image image;
            
            public ManufScreen() throws IOException {
                // The image is loaded relative to this class's package; an IOException here is
                // ignored by show, so no splash appears but the delay thread still starts.
                image = Image.createImage(this.getClass().getResourceAsStream("manuf_splash.png"));
                this.setFullScreenMode(true);
            }
            
            protected void paint(Graphics g) {
                g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        };

	Display d;
    // Shows the control screen once the splash delay has passed
    Thread t = new Thread() {
    public void run() {
    	try { Thread.sleep(3000); } catch (InterruptedException e) {}    	
    	BTMSControlScreen cs = new BTMSControlScreen();
    	if (d != null) {
    		d.setCurrent(cs.getDisplayable());
    	}
    	cs.repaint();    	
    	try { Thread.sleep(2000); } catch (InterruptedException e) {}
    }
    };
    
   public SplashScreen() {
	   d = null;
   }
    
    public void show(Display display) {
    	d = display;
    	try {
    		ManufScreen sis = new ManufScreen();

    		if (d != null) {
    			d.setCurrent(sis);
    		}
    		sis.repaint();
		} catch (IOException e) {}
    	t.start();    	
    }
    
    public void waitForSplashScreen() {
    	try {
    		t.join();
		} catch (InterruptedException e) {}
    }
}
