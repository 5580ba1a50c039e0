/*
 * MIDlet that builds the intro, poker and help screens once and keeps the player's credits in a
 * record store between runs. startApp creates the screens, shows the intro picture, opens the
 * store and loads the credits into the poker canvas. The canvas calls back showGame, showHelpForm,
 * showIntro and quitApp to switch screens or to leave. quitApp saves through destroyApp before
 * notifyDestroyed, writing pokerCanvas.credits as one 4-byte int into the record that loadCredits
 * found or created.
 */
package teldador;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Main class
 * adapted for java me ( rms, canvas)
 */
public class TeldaDor extends MIDlet implements CommandListener{

    /**
     * Loaded in startApp, and stays null if loading fails.
     */
    Image helpImage = null;
    String helpText = new String();    
    private RecordStore recordStore;
    PokerCanvas pokerCanvas;
    private String recordStoreName = "LPokerDB";
    Display display;
    /**
     * Id of the record holding the credits; loadCredits sets it and destroyApp overwrites that
     * record.
     */
    private int recordId;
    IntroCanvas introCanvas;
    HelpForm helpForm; 
    /**
     * shows the help image on the intro canvas
     */
    void showIntro(){
        // The intro canvas first shows the start picture; from this call on it shows the help
        // picture instead.
        introCanvas.setImage(helpImage);
        display.setCurrent(introCanvas);        
    }
    /**
     * displays the helpForm
     */
    void showHelpForm(){
        display.setCurrent(helpForm);
        // Registers this MIDlet as listener, so the form's Back command reaches commandAction.
        helpForm.setCommandListener(this);
    }
    /**
     *displays the poker game
     */
    void showGame(){
        display.setCurrent(pokerCanvas);
    }
            
    /**
     * handle commands
     */
    public void commandAction(Command command, Displayable displayable){           
		// Every command, whichever screen sends it, returns to the poker game; the help form's
		// Back command is routed here.
		showGame();
	}    
    /**
     * destroyApp
     * save credits in RMS
     */
    public void destroyApp( boolean unconditional ) {
        // Without an open store, nothing is saved.
        if (recordStore == null)
            return;
            
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);
        try {
            // writeInt produces four big-endian bytes, the format that loadCredits reads back with
            // readInt.
            dataOutputStream.writeInt(pokerCanvas.credits);
        } catch (IOException e) {
            System.out.println("Can't save highScore " + e);
        }    
        
        // setRecord overwrites the record found or created by loadCredits instead of adding a new
        // one.
        byte[] byteArray = byteOutputStream.toByteArray();
        try {
            // Save the new data
            recordStore.setRecord(recordId, byteArray, 0, byteArray.length);
        } catch (RecordStoreException e) {
            // Handle record store exception
            System.out.println("Unable to save the high score " + e);
        }
        display.setCurrent(null);
    }

    /**
     * loadCredits
     * load credits from RMS
     */
    public void loadCredits() {
        DataInputStream dis = null;
        ByteArrayInputStream bais;

        // When the store could not be opened, credits keep the value set in startApp.
        if (recordStore == null)
            return;
        try {
            // If no records in store, start with 10 credits
            if (recordStore.getNumRecords() == 0) {
                // On first run the player gets 10 credits, stored at once as a new record so
                // destroyApp has a record id to overwrite.
                pokerCanvas.credits = 10;
                // THEN store credits ....
                ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);
                try {
                    dataOutputStream.writeInt(pokerCanvas.credits);
                } catch (IOException e) {
                    System.out.println("Can't save credits " + e);
                }    
        
                byte[] byteArray = byteOutputStream.toByteArray();
                // store the byteArray. This method returns the id of the new recordId.
                recordId = recordStore.addRecord(byteArray, 0, byteArray.length);
            } else {
                // Get the most recent record
                recordId = recordStore.getNextRecordID();
                // getNextRecordID returns the id the next record would receive, so one less is the
                // last id added. For example, with one record added as id 1, the next id is 2 and
                // id 1 is read.
                if (recordId > 0) {
                    recordId--;
                    byte[] data = recordStore.getRecord(recordId);
                    if (data != null) {
                        bais = new ByteArrayInputStream(data);
                        dis = new DataInputStream(bais);
                        pokerCanvas.credits = dis.readInt();
                    } else {
                        pokerCanvas.credits = 10;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, including a missing record id, is logged, and credits keep their
            // earlier value.
            System.out.println("unable to load credits " + e);
        }
    }

    protected void pauseApp(){}                 
 
    /**
     * startApp initialize the game
     * loads helpImage and credits
     * on resume the game goes on as it was
     */
    protected void startApp(){
       // On resume after pauseApp the screens already exist, so nothing is rebuilt and the game
       // continues where it was.
       if (pokerCanvas != null)
           return;
       display=Display.getDisplay(this);
       pokerCanvas=new PokerCanvas(this);
       introCanvas = new IntroCanvas(this);
       helpText = "This is the help form for LPoker for 6230\n\nSample Author\nhttp://lpoker.example\nauthor@lpoker.example\n\nLPoker is a video poker like game, with double\n\nHow to play ?\nSelect or deselect the cards with the keys 1 to 5 and use the command keys for action\n\nScore table:\nRoyal Flush: 500\nStraight Flush: 100\nFour of a kind: 25\nFull House: 7\nFlush: 6\nStraight: 5\nThree of a kind: 4\nTwo pairs: 1\nJacks or better: 1\n\nTeldaDor has an hidden cheat mode send me an email if you want to receive the cheat code :-)";
       helpForm = new HelpForm(this,helpText);
       
       // initGame runs before the intro is shown, so the poker canvas has its arrays and images
       // before a key on the intro can switch to it.
       pokerCanvas.initGame();
       display.setCurrent(introCanvas);
                 
        try {
            // A 96-pixel-wide screen gets the smaller help picture.
            if(pokerCanvas.getWidth()==96){
                helpImage=Image.createImage("/help_s30.png");
            }
            else
                helpImage=Image.createImage("/help.png");
        } catch (Exception e) {
            Log.print("pb in loading HelpImage");
        }
        
        try {
            // The true argument creates the store if it does not exist yet.
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
        } catch (Exception e) {
            System.out.println("unable to load credits " + e);
        }    
        // One credit is the fallback when the store is missing or reading it fails. loadCredits
        // replaces it with the stored value, or with 10 on first run.
        pokerCanvas.credits=1;
        loadCredits();
    }

    /**
     * saves the credits and quits
     */
    protected void quitApp() { 
        // Saves the credits first, then tells the platform that the MIDlet has ended.
        destroyApp(false);
        notifyDestroyed();
    }    
    
 }
