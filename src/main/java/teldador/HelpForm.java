/*
 * Shows the help text as one read-only item under a Back command. Pressing Back reaches the
 * listener the game installs in showHelpForm, and that listener returns to the poker screen.
 */
package teldador;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * class HelpForm extends Form for showing help
 */
public class HelpForm extends Form{
  String text;
  final static String backLabel="Back";
  TeldaDor game;
  
  public HelpForm(TeldaDor game,String helpText){
    super("LPoker HelpForm");
    this.game=game;
    this.append(new StringItem(null,helpText));
    this.addCommand(new Command(backLabel,Command.SCREEN,0));
  }
  public void goBack(Command c, Displayable s){
        game.showGame();
  }
}
