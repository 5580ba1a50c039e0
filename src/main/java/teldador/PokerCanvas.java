/*
 * Runs a five-card video poker game, with a double-or-nothing round, on a full-screen canvas.
 * keyPressed drives a state machine held in the field state: the right soft key pays one credit
 * and deals, then draws, then starts the double round; number keys mark held cards or pick a card
 * to beat; the left soft key banks the win or quits. dealCards fills the cards array, calculval
 * scores positions 1 to 5 against the payOut table and rewrites the hold flags, and paint redraws
 * everything from these shared fields. initGame must run before the first paint or key, since it
 * allocates the arrays and loads the images.
 */
package teldador;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * canvas of the poker game
 */
public class PokerCanvas extends FullCanvas{
    final static int startCredits = 32;
    int credits;
    final static String prefsName = "LPokerPrefs";
    TeldaDor game;
    /**
     * Card codes at indexes 1 to 10, with index 0 unused. Codes 1 to 52 are real cards, 13 per
     * suit (see suitOf and valueOf), and 53 is a face-down card. Positions 1 to 5 form the visible
     * hand. Positions 6 to 10 hold the draw cards, or during the double round the copies of the
     * double hand.
     */
    int[] cards;     
    /**
     * Indexes 1 to 5 match hand positions. A true entry keeps that card at the draw and makes
     * paint draw it grey.
     */
    boolean[] hold; 
    /**
     * Set once the key sequence on keys 7 to 9 has been completed; only after that does the star
     * key toggle test.
     */
    boolean testUnlocked; 
    /**
     * Between determineValue and the end of calculval this holds a payOut index; afterwards it
     * holds the credits won, or -1 when nothing was won. compar can double it or set it to -1.
     */
    int win; 
    /**
     * Payout per combination, indexed by the codes from calculval: 0 royal flush, 1 straight
     * flush, 2 four of a kind, 3 full house, 4 flush, 5 straight, 6 three of a kind, 7 two pairs,
     * 8 pair of jacks or better.
     */
    int[] payOut;
    /**
     * A shared loop counter and key position, written by dealCards, keyPressed and paint, so its
     * value means nothing between calls.
     */
    int i;
    
    /**
     * Index 0 is the card back and 1 to 4 are the suit images. suitInvPictures holds the inverted
     * suit images used for held cards and previews.
     */
    Image suitPictures[]; 
    Image suitInvPictures[];
    /* 0 start, 1 cards dealt, 2 result, 3 double, 4 play again, 9 no more credits */
    int state;
    /**
     * One generator shared by all instances. Each card draw maps nextInt to a code through
     * Math.abs, modulo 52 and plus 1.
     */
    static Random generator=new Random();
    /**
     * Set by compar when the chosen card ties the first card. paint shows "Try again !" once and
     * then clears it.
     */
    boolean doubleEqualCard; 
    /**
     * True on a 96-pixel-wide screen, where cards are drawn narrower and the smaller back image is
     * used.
     */
    boolean smallScreen;
    /**
     * When true, paint shows the card stored five positions further on, above each hand card, in
     * states 1 and 3.
     */
    boolean test;
    String valueNames[];
    /**
     * Expected key digits at indexes 1 to 5 for setting testUnlocked. numPassEssai is the position
     * of the next expected key.
     */
    int[] passEssai;
    int numPassEssai; 
    /**
     * Only stores the game. initGame must be called before the canvas is painted or receives keys.
     */
    public PokerCanvas(TeldaDor game){
        this.game = game;
    }
    
    
    /**
     * Draws card code c at hand position i, from 1 to 5. Positions step 25 pixels right, or 19 on
     * small screens, so position 3 starts at x=50 or x=38. Codes above 52 draw the back image; any
     * other code draws a white rounded card with its value label and suit. When swap is true the
     * card is drawn again in grey with the inverted suit, which is how held cards appear.
     */
    void drawCard(Graphics g,int i,int c,boolean swap){
        
        int dx,dy;
        if(smallScreen){
            dx= 19*(i-1); dy= 27;
        }else{  
           dx=25*(i-1); dy=35; 
        }
           
           if(c > 52){
              g.drawImage(suitPictures[0],dx,dy,0);
           }
           else {
               int lx=23;
               int ly=32;
               if(smallScreen){
                   lx=17;
                   ly=24;
               }
               g.setColor(255,255,255);
               g.fillRoundRect(dx+1,dy,lx,ly,8,8);
               g.setColor(0,0,0);
               g.drawRoundRect(dx+1,dy,lx,ly,8,8);
               g.drawImage(suitPictures[suitOf(c)],dx+5,dy+13,0);
               g.setColor(0,0,0);
               g.drawString(valueNames[valueOf(c)],dx+3,dy+3,0);
           
               if(swap){
                   g.setColor(136,136,136);
                   g.fillRoundRect(dx+1,dy,lx,ly,8,8);
                   g.setColor(0,0,0);
                   g.drawRoundRect(dx+1,dy,lx,ly,8,8);
                   g.drawImage(suitInvPictures[suitOf(c)],dx+5,dy+13,0);
                   g.setColor(0,0,0);
                   g.drawString(valueNames[valueOf(c)],dx+3,dy+3,0);
               }
           }
    }
    /**
     * dessine en petit la carte cachee derriere la carte i
     */
    void drawTestCard(Graphics g,int i,int c,boolean hx){
        int dx,dy;
        if(smallScreen)  
           dx=19*(i-1); 
        else   
           dx=25*(i-1); 
           
           // The preview sits at y=15, above the hand's top edge at y=35 or y=27. Nothing is drawn
           // for a back card (53).
           dy=15;
           
           if(c <= 52){
               g.setColor(136,136,136);
               if(smallScreen){
                   g.fillRoundRect(dx,dy,17,10,0,0);
                   g.setColor(0,0,0);
                   g.drawImage(suitInvPictures[suitOf(c)],dx+8,dy,0);
                   g.drawString(valueNames[valueOf(c)],dx,dy,0);
               }else{
                   g.fillRoundRect(dx+1,dy,23,12,0,0);
                   g.setColor(0,0,0);
                   g.drawImage(suitInvPictures[suitOf(c)],dx+13,dy,0);
                   g.drawString(valueNames[valueOf(c)],dx+2,dy,0);
               }
            }
    }
    /** 
     *retourne la couleur (1 a 4) de la carte c, 0 pour le dos (53)
     */
    int suitOf(int c){
        // Codes 1 to 13 are suit 1, 14 to 26 are suit 2, and so on. For example, c=14 gives
        // (14-1)/13+1 = 2. The result indexes suitPictures, where index 0 is the back.
        if(c==53) 
            return 0;
        else      
            return ((c-1)/13)+1;
    }
    /**
     * dealCards rebattre et distribuer les cartes
     */
    void dealCards(){
        int nextCard;

        // The action depends on the state the caller has already set. State 0 shuffles a new
        // round, state 1 performs the draw and state 3 deals the double hand; other states do
        // nothing.
        switch(state){
            case 0:          i=1;
                             // Draws ten distinct codes into positions 1 to 10. On a duplicate,
                             // the inner loop ends (j=i) and i steps back one, so the same slot is
                             // drawn again. For example, if cards[3] equals cards[1], i goes to 2
                             // and then back to 3.
                             while(i<=10){
                                cards[i]=Math.abs(generator.nextInt()) % 52+1;
                                Log.print("i="+i+", cards[i]="+cards[i]);
                                for(int j=1;j<i;j++){
                                    if(cards[i]==cards[j]) {
                                        j=i; i=i-1;
                                    }
                                }
                                i=i+1;
                             }
                             for(i=1;i<=5;i++) hold[i]=false; 
                             break;

            // Each unheld position takes the next card from position 6 upward, in position order.
            // Holding positions 1 and 3 gives positions 2, 4 and 5 the cards from 6, 7 and 8. All
            // holds are then cleared.
            case 1:          nextCard=6;
                             for(i=1;i<=5;i++){
                                 if(!hold[i]) cards[i]=cards[nextCard++] ;
                                 hold[i]=false;
                             }            
                             break;


            // Deals five distinct cards with the same retry step for duplicates; here the for
            // loop's own increment brings i back after it is stepped back.
            case 3:          for(i=1;i<=5;i++){
                                 cards[i]=Math.abs(generator.nextInt()) % 52+1;
                                 Log.print("i="+i+", cards[i]="+cards[i]);
                                 for(int j=1;j<i;j++){
                                    if(cards[i]==cards[j]) {
                                        j=i; 
                                        i=i-1;
                                    }
                                }
                            }
                            // Keeps a copy of the double hand in positions 6 to 10 and shows only
                            // card 1. Positions 2 to 5 become backs (53) until the player picks
                            // one in keyPressed.
                            for(i=1;i<=5;i++){
                                cards[i+5]=cards[i];
                                if(i>1)
                                  cards[i]=53;
                                hold[i]=false;
                            }

                            // Switches the preview off, so the star key must be pressed again to
                            // show the hidden cards.
                            test=false; 
                            break;

            default: 
                break;
        }
    }
    /**
     *retourne la valeur de la carte c de 1 (2) a 13 (A)
     */
    int valueOf(int c){               
        // Gives 1 for a 2, up to 13 for an ace, within each suit. For example, c=27 is suit 3, so
        // 27-26 = 1, a 2. The back gives 0, so index 0 of valueNames and valueCounts belongs to
        // it.
        if(c==53) 
            return 0;
        else      
            return (c - (13*(suitOf(c)-1)));
    } 
    /**
     * returns the payout index for pairs, three or four of a kind, or -1
     */
    int determineValue(int jokers,int pair,int secondPair,int threeOfKind,int fourOfKind){
        // Later tests override earlier ones. A full house (a pair and three of a kind) therefore
        // ends as 3 rather than 6, and two pairs end as 7 even when the pair is high. pair and
        // secondPair are values from valueOf, so pair > 9 means jacks or better: a pair of queens
        // (11) gives 8. A result of -1 means no pair-based combination.
        int sv=-1;

        if(fourOfKind > 0) sv=2;
        if(threeOfKind > 0) sv=6;
        if(pair > 9) sv=8;
        if(pair>0 && secondPair>0) sv=7;
        if(pair>0 && threeOfKind>0) sv= 3;
        return sv;
    }

    /**
     * returns 1 if a card of value v is part of the combination and should be held
     */
    int    inCombination(int m1,int m2,int m3, int m4, int color, int straight, int jokers, int v){
        // calculval calls this for each card value v of the hand. The first test keeps any card of
        // the three- or four-of-a-kind value, every card of a flush, straight or full house, and
        // the cards of a single pair of jacks or better (m1 > 9 and no m2). The second test keeps
        // both values of two pairs. A single pair of tens or lower passes neither test, so none of
        // its cards is kept; for a pair of 5s, m1 is 4.
        int isW; 
        isW =0;
        if(  v==m3 || v==m4 || color==1 || straight==1  ||
             (m3>0 && m1>0)  || (v==m1 && jokers==1) || (v==m1 && m1>9 && m2<1))
           isW=1;

        if(isW==1 || (v==m1 && m2>0) || (v==m2) ||
          ((v==m1 || v==m2) && m1>=1 && m2>=1))
                 isW=1;

        return isW;
    }

    /**
     * comparer avec la premiere
     */
    void compar(int n){
        int vv;
        // Compares position n with card 1 by value. A higher card doubles win, an equal card sets
        // doubleEqualCard and leaves win unchanged, and a lower card sets win to -1. For example,
        // with card 1 a king (12) and an ace (13) chosen, vv is 1 and a win of 4 becomes 8.
        vv=valueOf(cards[n]) - valueOf(cards[1]);
        if(cards[n]==53) vv=15;
        if(vv==0) doubleEqualCard=true; else
           if(vv>0) win=win*2;
           else  
              win=-1;
    }
    /** 
     * calcule la valeur de la combinaison suivant le schema de jeu
     */
    void calculval(){
           // Scores positions 1 to 5 in three passes. It first counts cards per suit and per
           // value, then finds the values seen four, three or two times. It tests pair-based
           // combinations first, and tests for a flush and a straight only if none of them counts.
           // The payOut index is turned into credits at the end, and the hold flags are rewritten
           // to show which cards to keep.
           int[] suitCounts, valueCounts;
             suitCounts=new int[6];
             valueCounts=new int[15];     /* declaration du tableau des  */
                                /* 13 valeurs                  */           
           int jokers, m1,m2,m3,m4, straight;
           int i, v, color, y;
           jokers=0; m1=0; m2=0; m3=0; m4=0; 
           color=0; straight=0;

           for(i=1;i<=5;i++) suitCounts[i]=0;      
           for(y=0;y<14;y++) valueCounts[y]=0;

           for(i=1;i<=5;i++){                   /* nombre de cartes par couleur */
               suitCounts[suitOf(cards[i])]=suitCounts[suitOf(cards[i])]+1;
           }
           for(i=1;i<=5;i++){                   /* s'il y a des doublons    */
               valueCounts[valueOf(cards[i])]=valueCounts[valueOf(cards[i])]+1;
           }

           // Values are scanned upward, so with two pairs m1 is the lower value and m2 the higher.
           for(i=0;i<14;i++){                 
               if(valueCounts[i]==4)                 m4=i;
               if(valueCounts[i]==3)                 m3=i;
               if(valueCounts[i]==2) if(m1==0)       m1=i; else m2=i;
           }

           win=determineValue(jokers,m1,m2,m3,m4);
           if(win==-1){
               // A flush means all five cards are in one of suits 1 to 4.
               for(i=1;i<5;i++)                 /* cinq cartes de la meme couleur */
                   if(suitCounts[i]==5) color=1;
               // run counts consecutive values seen exactly once; a gap resets it, and reaching 5
               // marks a straight. For example, values 5 to 9 (cards 6 to 10) bring run to 5 at
               // y=9.
               int run=0;                       /* valeurs qui se suivent */
               if(valueCounts[1]==1) run=1;
               for(y=2;y<14;y++){
                   if(valueCounts[y]==1) run++;
                   if(valueCounts[y]==0) run=0;
                   if(run==5) straight=1;
               }
               if(jokers>0){
                   for(y=1;y<10;y++)
                       if(valueCounts[y]+valueCounts[y+1]+valueCounts[y+2]+valueCounts[y+3]+valueCounts[y+4]==4) straight=1;
               }
               /* quinte A,2,3,4,5 */
               if(valueCounts[1]==1 && valueCounts[2]==1 && valueCounts[3]==1 && valueCounts[4]==1 && valueCounts[13]==1) straight=1;
               // Later assignments override earlier ones: a flush gives 4, a straight 5 and both
               // together 1. A straight flush holding both a king (12) and an ace (13) is the
               // royal flush, 0.
               if(color==1) win=4;
               if(straight==1) win=5;
               if(color==1 && straight==1) win=1;
               if(win==1 && valueCounts[12]==1 && valueCounts[13]==1) win=0;
           }
           // An index of -1 stays -1, so a negative win means no payout. For example, index 6
           // (three of a kind) becomes 4 credits.
           if(win>=0) win=payOut[win];          /* attribution fin des valeurs */       
           // These suggested holds replace any the player had set. After the draw they mark the
           // winning cards, and keys 1 to 5 can still change them.
           for(i=1;i<=5;i++){                  /* calcul des cartes conservees */                      
                  v=valueOf(cards[i]);           /* si elles font partie de la   */
                                              /* combinaison                 */
           if(inCombination(m1,m2,m3,m4,color,straight,jokers,v)==1){                                             
                     hold[i]=true;
                   }
                   else   
                     hold[i]=false;
           }    
    }  
    /**
     * initialise les tables et charge les images
     */
    void initGame(){
        // The arrays are sized so that indexes 1 to 5, or 1 to 10, are used directly. valueNames
        // has 53 slots, but only 1 to 13 are filled, which is the range valueOf returns for real
        // cards.
        suitPictures=new  Image[5];
        suitInvPictures=new  Image[5];
        valueNames=new String[53];
        hold = new boolean[6];// au dessus du carre ou l'on va mettre la ou les cartes a conserver
        cards= new int[11];
        payOut=new int[10];   /* payOut table    */
        passEssai=new int[6];
        numPassEssai=1;
        testUnlocked=false;

        smallScreen=false;
        if(this.getWidth()==96) smallScreen=true;
  
        doubleEqualCard=false;          
        // The payouts match the score table in the help text, indexed as described for payOut.
        payOut[0]=500;       /* payout table */
        payOut[1]=100;
        payOut[2]=25;
        payOut[3]=7;
        payOut[4]=6;
        payOut[5]=5;
        payOut[6]=4;
        payOut[7]=1;
        payOut[8]=1;

        passEssai[1]=7;
        passEssai[2]=8; 
        passEssai[3]=9;
        passEssai[4]=8;
        passEssai[5]=7;
        
        state=0;
        Log.print("Credits="+credits);
        /* chargement d'une table d'images */
        try {
            if(smallScreen){
                suitPictures[0]=Image.createImage("/dos_s30.png");
            }else{
                suitPictures[0]=Image.createImage("/dos.png");
            };
            suitPictures[1]=Image.createImage("/pique.png");
            suitPictures[2]=Image.createImage("/coeur.png");
            suitPictures[3]=Image.createImage("/carreau.png");
            suitPictures[4]=Image.createImage("/trefle.png");
            suitInvPictures[1]=Image.createImage("/pique_inv.png");
            suitInvPictures[2]=Image.createImage("/coeur_inv.png");
            suitInvPictures[3]=Image.createImage("/carreau_inv.png");
            suitInvPictures[4]=Image.createImage("/trefle_inv.png");
        }
        catch (IOException e) {
             Log.print("init()="+e.toString());
        }
        valueNames[1]="2";
        valueNames[2]="3";
        valueNames[3]="4";
        valueNames[4]="5";
        valueNames[5]="6";
        valueNames[6]="7";
        valueNames[7]="8";
        valueNames[8]="9";
        valueNames[9]="10";
        valueNames[10]="J";
        valueNames[11]="Q";
        valueNames[12]="K";
        valueNames[13]="A";
    }
    
    /** 
     * gestion des touches de ma console
     */
    public void keyPressed(int k){
    	
    	// The number, star and pound constants come from Canvas, and -6 and -7 are the left and
    	// right soft keys. The 1 to 5 branch and both soft-key branches repaint after acting.
    	Log.print("keyCode "+k);
    	switch (k) {
            case  KEY_NUM1:
    		   case  KEY_NUM2:
    		   case  KEY_NUM3:
    		   case  KEY_NUM4:
    		   case  KEY_NUM5: { 
                // Converts the key to a hand position: key 3 gives 3.
                i=k-KEY_NUM0;/* traitement des touches [1] a [5] */
                switch(state){
                    case 1:  
                    // While a hand is shown, keys 1 to 5 toggle holds.
                    case 2:          hold[i]=!hold[i]; 
                                     break;

                    // In the double round card 1 is the card to beat, so only keys 2 to 5 make a
                    // pick. The hidden cards are turned face up from their copies before compar
                    // runs, and the picked card is marked held so it is drawn grey.
                    case 3:          if(i>1){
                                        for(int j=2;j<=5;j++)
                                            cards[j]=cards[j+5];
                                        hold[i]=true;
                                        compar(i);/*verify if card <>1 are the same as the first */
                                        state=2;
                                     }
                                     break;

                    default: 
                     break;
                }
                this.repaint();
                break;
    		}
    		
            case  KEY_NUM7: case  KEY_NUM8: case  KEY_NUM9: { 
                            /* traitement de la touche [?] */ 
                            i=k-KEY_NUM0;
                            // Each of keys 7, 8 and 9 is checked against the next expected digit.
                            // A wrong key restarts at position 1 without counting as a first
                            // digit, and a correct fifth key sets testUnlocked.
                            if (passEssai[numPassEssai]==i){
                               if (numPassEssai==5){
                                   testUnlocked=true;
                                   Log.print("cheat enabled");
                               }
                               else
                                   numPassEssai++;
                            }
                            else
                                numPassEssai=1;
                            Log.print(numPassEssai+"");
                            
                            break;
                 }  
            case -6:    { // Left command 
                 Log.print("action gauche");
                    switch(state) {
                        case 0:        
                            game.quitApp();
                            break;
                        
                        // Banks the win and starts a new round, unless the last double pick was a
                        // tie; in that case the round stays in state 2.
                        case 2:          if(!doubleEqualCard) {state=0; credits+=win;}
                                         break;

                           
                        case 9: game.quitApp();
                        default: 
                               break;
                     }
                 this.repaint();
                 break;
            }
            case -7:    { // Right command 
                 
                 Log.print("action droite");
                    switch(state){
                      // Each new hand costs one credit. dealCards runs in state 0 to shuffle all
                      // ten cards, and calculval suggests holds before state 1 shows them.
                      case 0:            if(credits > 0) { 
                                            credits-=1; 
                                            dealCards(); 
                                            calculval(); 
                                            state=1;
                                         }
                                         else{
                                            // With no credits left the game enters state 9, where
                                            // either soft key quits.
                                            state=9;
                                         }
                                         break;
                      case 9:          game.quitApp();
                                       break;

                      // Replaces the unheld cards and scores the final hand.
                      case 1:          dealCards(); 
                                       calculval(); 
                                       state=2; 
                                       break;

                      // Wins up to 100 can be doubled, so a straight flush (100) goes to state 3,
                      // while a royal flush (500) is banked at once. dealCards then runs in the
                      // new state: it deals the double hand in state 3 or reshuffles in state 0.
                      case 2:          if(win>0) {
                                           if(win<=100) state=3; 
                                           else {
                                               state=0; 
                                               credits+=win;
                                           }
                                          dealCards();
                                       }
                                       else state=0; 
                                       break;

                      default: 
                              break;
                    }      
                 this.repaint();
                 break;
            }
            case   KEY_STAR:  {// activate/deactivate cheat mode
                if(testUnlocked){
                    test=!test; 
                    Log.print("triche="+test);
                    // While out of credits (state 9), each toggle also adds one credit.
                    if (state==9)
                        credits++;
                    
                
                    this.repaint();
                }
                break;
            }
            case  KEY_NUM6:
                 Log.print("ShowTxtHelp()");
                 game.showHelpForm();
                break;
            // Shows the help picture on the intro canvas; any key there returns to the game.
            case  KEY_POUND:  
                 Log.print("ShowHelp()");
                 game.showIntro();
                 break;
       }
       
    }
   void runTest(){
       Log.print("void test()");
   }
    /**
     * dessine la table, les commandes et les cartes
     */
    public void paint(Graphics g){
        // Chooses the labels from state, then draws the green background, the soft-key labels in
        // the bottom corners, credits at top left, win at top right, the message centred at y=15
        // and the five cards.
        String left="";
        String right="";
        String center="";
        int marge; 
        /* mise a jour en fonction du resultat */
        /* action du joueur       */
        marge=2;
        // The text margin is 2 pixels, or 0 on the small screen.
        if (smallScreen) {
            marge=0;
        } 
        
        switch(state){
            case 0:     
                // Every new round starts with all ten positions face down and the preview off.
                for(i=1;i<=10;i++) cards[i]=53;
                left="Quit"; right="Deal";
                test=false;
                break;
            case 1:          left=""; right="Deal";
                break;
            case 2:          if(win>0){
                                 center="Win ! Double ?"; 
                                 left="No"; 
                                 // A tie shows "Try again !" with no "No" option. The flag is
                                 // cleared here, so the next repaint shows the double offer again.
                                 if(doubleEqualCard){
                                     center="Try again !";
                                     left="";
                                     doubleEqualCard=false;
                                 }
                                 right="Yes";
                              }
                              else{
                                 center="Loose..."; 
                                 left="";  
                                 right="Play again";
                              }
                              break;
            case 3:       center=""; left=""; right="" ;
                break;
            case 4:         center="Play again"; left=""; right="" ;
                break;
            case 9 :       center="No more credits !";  left="Quit";  right="Quit" ;
                break;
            default : break;
        }
          Font f=g.getFont();
          g.setColor(0,128,0);
          g.fillRect(0,0,this.getWidth(),this.getHeight());
      
            g.setColor(255,255,0);
            g.drawString(left,marge,this.getHeight()-f.getHeight()-marge,0);
            g.drawString(right,this.getWidth()-f.stringWidth(right)-marge,this.getHeight()-f.getHeight()-marge,0); 
            g.drawString("$: "+credits,marge,marge,0); 
            g.drawString(""+win,this.getWidth()-f.stringWidth(""+win)-marge,marge,0);
            
            g.drawString(center,(this.getWidth()-f.stringWidth(center))/2,15,0);
            for(int i=1;i<=5;i++) {
                // hold[i] is passed as swap, so held cards are drawn grey.
                drawCard(g,i,cards[i],hold[i]);  
                // In state 3, cards[i+5] is exactly the hidden card behind position i. In state 1,
                // the draw takes cards from 6 upward by unheld position, so cards[i+5] replaces
                // card i only when every earlier position is discarded.
                if (test)
                    if (state==1 || state==3)
                        drawTestCard(g,i,cards[i+5],false);
            }
        

    }  

}
