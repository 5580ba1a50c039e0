/*
 * Full-screen canvas that draws one image at the top-left corner and returns to the game screen on
 * any key press. The image chosen at construction depends on the screen width. setImage later
 * swaps in another picture, so the same canvas also serves as the help picture screen.
 */
package teldador;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *IntroCanvas affiche l'image et gere les touches
 */
public class IntroCanvas extends FullCanvas {
  TeldaDor game;
  public Image image; 
  public IntroCanvas(TeldaDor game){
    this.game=game;
  
    try{
        // A 96-pixel-wide screen gets the smaller image. If loading fails, the error is logged and
        // image stays null.
        if(this.getWidth()==96){
            image=Image.createImage("/lpoker_s30.png");
        }else{
            image=Image.createImage("/lpoker.png");
        };
            
    }catch (Exception e){
        Log.print("Intro()="+e.toString());  
    }
    Log.print("Intro ok");  
  } 
  public void setImage(Image image){
      this.image=image;
  }
  public final Image getImage() {
    return image;
  }

  public final void keyPressed(int key) {
    game.showGame();
  }

  public final void paint(Graphics graphics) {
    graphics.drawImage(image, 0, 0, 0);
  }

}
