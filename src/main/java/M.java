/*
 * Runs a match-three ball game on a MIDP GameCanvas, with each screen being its own polling loop.
 * runGame loads images and the saved lives and unlocked level, asks about sound, then loops on the
 * main menu. That menu slides out and calls plevel, help, avtor or pexit; each of these loops
 * until comand is "Главное меню" and returns with comand set to "open", so the menu slides back
 * in. plevel calls game, which fills the grid through loadgame. Each frame, game refills gaps,
 * draws, moves the cursor, swaps balls and lets test clear runs of three, ending through win,
 * gameover or the exit dialog.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Every game method is static and works on the shared fields below. The instance only supplies the
 * full-screen canvas, a paint that copies I, and the key callbacks.
 */
public class M extends GameCanvas implements Runnable
{
    public static Random RNG;
    public static Image I;
    public static M T;
    public static Graphics G;
    /**
     * Written by keyPressed on the event thread and read by the polling loops, which copy it into
     * key and then zero it. The field is volatile so those loops see each new press.
     */
    public static volatile int KC;
    public static int KP;
    /**
     * runGame uses IC[0] and IC[1] as loop counters while it fills the placeholder image arrays.
     */
    public static int[] IC;
    public static Image asteroid;
    /**
     * The grid cell under the cursor, 1-based, derived from x and y when a swap is attempted.
     */
    public static int activx, activy;
    public static int animfon;
    public static Image[] blockim;
    /**
     * Obstacle per cell, indexed [column 0..9][row 0..13]. 0 is free, 1 and 2 are blocks drawn
     * with blockim[0] and blockim[1], and 3 is a lock drawn with blockim[2]. A cell with a value
     * above 0 cannot be swapped.
     */
    public static int[][] block;
    public static Image boom;
    public static Image[] bolim;
    /**
     * Ball colour per cell, 1..5, with 0 meaning empty. The indexing matches block: the first
     * index is the column and the second is the row.
     */
    public static int[][] bol;
    /**
     * bon is the bonus bar height: explosions add to it, a quiet spell drains it, and passing 200
     * starts the asteroid bonus. bontime grows by 2 on every timer tick and is reset by any
     * explosion.
     */
    public static int bon, bontime;
    public static Image cub;
    /**
     * String state shared by all loops, for example "noll" for cursor mode, "movet" while a ball
     * is selected, the four "...testboom" values after a swap, "open" and "clear" for slides.
     * Menus and game also end on fixed strings.
     */
    public static String comand;
    public static Image fon;
    public static int g;
    public static Image imlife;
    public static int i;
    public static int h;
    /**
     * Number of bonus asteroids launched so far, capped at 30.
     */
    public static int iasteroid;
    public static Image imtime;
    public static Image implanet;
    public static Image[][] impuzle;
    /**
     * Marks with -1 the cells that test found in a run of three; test zeroes them again as it
     * clears them.
     */
    public static int[][] kill;
    public static int k;
    public static int key;
    public static int m;
    public static int lastsavedtime;
    /**
     * Lives as read from record 1 of the "Game" store; gameover lowers it by one and saves it.
     */
    public static int life;
    public static int left;
    public static Image planet;
    public static Image p1;
    /**
     * Highest unlocked level, read from record 2 of the "Game" store. Level i can be started when
     * i is at most openlevel, and the generated level needs openlevel above 40.
     */
    public static int openlevel;
    public static int prikol;
    public static int[][] pzpl;
    public static InputStream r;
    public static int score;
    public static String s;
    public static RecordStore rs;
    /**
     * Main-menu selection, clamped to 1..5 in the order Играть, Звук, Как играть?, Автор, Выйти.
     */
    public static int sett;
    /**
     * -1 means music on and 0 means off.
     */
    public static int sound;
    public static int tester;
    /**
     * Amount added to ytime on each timer tick, read from a level file or rolled as 1 or 2 for a
     * generated level.
     */
    public static int timer;
    /**
     * While nonzero, explosions do not fill the bonus bar. The bonus sets it to 10 and each tick
     * takes 2, so the pause lasts five ticks.
     */
    public static int timeforbonus;
    public static int xfon;
    /**
     * Cursor position in pixels: x steps by 15 within 13..148, y by 14 within 0..182, and both
     * wrap at the edges.
     */
    public static int x;
    /**
     * Pixel positions of the bonus asteroids. All 60 y values are reset when a bonus starts, but
     * only the first 30 entries are launched.
     */
    public static int[] xasteroid;
    public static int y;
    /**
     * xmenu is the horizontal slide offset subtracted from menu text. ysoft pushes the soft-key
     * labels below y 200; 0 means fully shown and 20 means hidden.
     */
    public static int xmenu;
    public static int xp1;
    public static int[][] xp;
    public static int ysoft;
    public static int yinfo;
    public static int[] yasteroid;
    /**
     * Vertical scroll of the level list. Level i is drawn at 30*i+ymenu.
     */
    public static int ymenu;
    public static int[][] yp;
    /**
     * Used time. The blue bar covers ytime..200, and once ytime passes 200 the level is lost.
     */
    public static int ytime;
    
    /**
     * super(false) keeps key events enabled, so keyPressed and keyReleased are delivered.
     */
    public M() 
    {
        super(false);
        this.setFullScreenMode(true); 
    }
  
    public void paint(Graphics g)
    {
        g.drawImage(I, 0, 0, Graphics.TOP | Graphics.LEFT);
    }       
    
    /**
     * Any exception thrown by runGame() ends this thread without a message.
     */
    public void run()
    {
        try
        {
            runGame();
        }
        catch(Exception e)
        {
            
        }
    }
    /**
     * The loops copy KC into key and zero it, so each press is acted on once even if the key is
     * held. A second press before the next read replaces the first.
     */
    public void keyPressed(int keyCode)
    {
        KC = KP = keyCode;
    }
    
    /**
     * Clears only KP, so a press still waiting in KC is not lost on release.
     */
    public void keyReleased(int keyCode)
    {
        KP = 0;
    }     

    
    /**
     * Shows the result screen after a level's last block is gone, saving progress first when the
     * newest level was beaten.
     */
    public static void win(int wonum) throws Exception
    {
        // Only beating the newest unlocked level unlocks another one. The store is deleted and
        // rebuilt with life as record 1 and openlevel+1 as record 2, then both are read back; for
        // example, winning level 7 with openlevel 7 saves 8.
        if(wonum == openlevel)
        {
            // пересохранение жизней и открытых уровней
            RS.delete("Game");
            rs = RS.open("Game");
            RS.add(rs,String.valueOf(life));
            RS.close(rs);
            rs = RS.open("Game");
            RS.add(rs,String.valueOf(openlevel+1));
            RS.close(rs);
            rs = RS.open("Game");
            life = Integer.parseInt(RS.read(rs, 1));
            RS.close(rs);
            rs = RS.open("Game");
            openlevel = Integer.parseInt(RS.read(rs, 2));
            RS.close(rs);
            
        }
        G.setColor(0, 0, 0);
        G.fillRect(0, 0, 240, 320);
        G.setColor(255, 255, 255);     
        // Levels 5, 10, …, 40 get a scrolling planet page, and every other level gets a plain
        // message.
        if(wonum!=5 & wonum!=10 & wonum!=15 & wonum!=20 &wonum!=25&wonum!=30 &wonum!=35 & wonum!=40)
        {
            G.setColor(0, 0, 0);
            G.fillRect(0, 0, 176, 220);
            G.setColor(255, 255, 255);
            G.drawString("Уровень пройден", 0, 0, Graphics.TOP | Graphics.LEFT);
            G.drawString("Нажмите огонь", (176 - G.getFont().stringWidth("Нажмите огонь")) / 2, 200, Graphics.TOP | Graphics.LEFT);
            T.repaint();
            T.serviceRepaints();
        }
        else
        {
            yinfo=0;
            // wonum/5 picks the picture, so level 15 loads /planet-3.png.
            implanet=Image.createImage("/planet-"+String.valueOf(wonum/5)+".png");
            // Scrolls the picture, text and prompt up one pixel per frame until yinfo reaches 220.
            do
            {
                yinfo++;
                key = KC;
                if(key!=0) KC = 0;
                // Fire (-5) jumps straight to the final offset and ends the scroll.
                if(key==-5)
                {
                    key=0;
                    yinfo=220;
                }
                
                G.setColor(0, 0, 0);
                G.fillRect(0, 0, 176, 220);
                G.setColor(255, 255, 255);
                G.drawImage(implanet, 0, 0 - yinfo, Graphics.TOP | Graphics.LEFT);
                system.widthtext(system.planetinfo(wonum), 0, 220 - yinfo,176);
                G.drawString("Нажмите огонь", (176 - G.getFont().stringWidth("Нажмите огонь")) / 2, 440 - yinfo, Graphics.TOP | Graphics.LEFT);
                T.repaint();
                T.serviceRepaints();
            }
            while(yinfo!=220);
        }
        key=0;
        T.repaint();
        T.serviceRepaints();
        // Busy-waits for fire; any other key read here is consumed and ignored.
        do
        {
            key = KC;
            if(key!=0) KC = 0;
        }
        while(key!=-5); 
        // After the last level a second page scrolls in the same way, with the same fire skip and
        // wait.
        if(wonum==40)
        {
            yinfo=0;
            do
            {
                G.setColor(0, 0, 0);
                G.fillRect(0, 0, 176, 220);
                G.setColor(255, 255, 255);
                G.drawImage(cub, 0, 220 - yinfo, Graphics.TOP | Graphics.LEFT);
                G.drawString("ПОЗДРАВЛЯЕМ!!",(176 - G.getFont().stringWidth("ПОЗДРАВЛЯЕМ!!"))/2, 293 - yinfo, Graphics.TOP | Graphics.LEFT);
                system.widthtext("Вы полностью прошли игру. Теперь Вы можете сгенерировать уровень случайным образом! ", 0, 313 - yinfo, 176);
                G.drawString("Нажмите огонь", (176 - G.getFont().stringWidth("Нажмите огонь")) / 2, 440 - yinfo, Graphics.TOP | Graphics.LEFT);
                T.repaint();
                T.serviceRepaints();
                yinfo++;
                key = KC;
                if(key!=0) KC = 0;
                if(key==-5)
                {
                    key=0;
                    yinfo=220;
                }
            }
            while(yinfo!=220);
            key=0;
            T.repaint();
            T.serviceRepaints();
            do
            {
                key = KC;
                if(key!=0) KC = 0;
            }
            while(key!=-5); 
        }
        key=0;
        // "Как играть?" is one of the values that end game's loop, so control goes back to the
        // level list.
        comand = new String("Как играть?");        
    }
    
    /**
     * Draws the menu and game background; when animfon is -1, it sways horizontally one pixel per
     * frame.
     */
    public static void pfon() throws Exception
    {
        if(animfon==-1)
        {
            if(left==-1)
            {
                xfon--;
            }
            else
            {
                xfon++;
            }
            // Moving left from 0, xfon turns after reaching -155; moving right, it turns at 1, so
            // the image is drawn between x -155 and 1.
            if(xfon>0|xfon<-154)
            {
                if(left==-1)
                {
                    left=0;
                }
                else
                {
                    left=-1;
                }
            }
            G.drawImage(fon, xfon, 0, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            G.drawImage(fon, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    /**
     * Finds and clears runs of three equal balls, scores them, wears down nearby blocks and rules
     * on the last swap.
     */
    public static void test () throws Exception
    {
        // Counts empty cells; runs are searched only when the board is full, so matches wait until
        // game's refill has closed every gap.
        m=0;
        for(k=1;k<=14;k++)
        {
            for(i=1;i<=10;i++)
            {
                if(bol[i-1][k-1]==0)
                {
                    m++;
                }
            }
        }
        if(m==0)
        {
            // Vertical runs: k is the top row of a window of three, limited to 12 so k+2 stays
            // within 14 rows. A ball under block 1 or 2 cannot match, while a free cell or a lock
            // can.
            for(k=1;k<=12;k++)
            {
                for(i=1;i<=10;i++)
                {
                    if((bol[i-1][k-1]==bol[i-1][k+1-1]&
                    bol[i-1][k+1-1]==bol[i-1][k+2-1]&
                    bol[i-1][k-1]!=0)&
                    (block[i-1][k-1]==0|block[i-1][k-1]==3)&
                    (block[i-1][k+1-1]==0|block[i-1][k+1-1]==3)&
                    (block[i-1][k+2-1]==0|block[i-1][k+2-1]==3))
                    {
                        // m is reused as this loop's counter, which is why it is zeroed again
                        // before the cleared cells are counted.
                        for(m=0;m<=2;m++)
                        {
                            kill[i-1][k+m-1]=-1;
                        }
                    }
                }
            }
            // Horizontal runs: k is the leftmost column of a window, up to 8. A run of four is
            // covered by two windows, but each cell is cleared and scored once.
            for(k=1;k<=8;k++)
            {
                for(i=1;i<=14;i++)
                {
                    if((bol[k-1][i-1]==bol[k+1-1][i-1]&
                    bol[k+1-1][i-1]==bol[k+2-1][i-1]&
                    bol[k-1][i-1]!=0)&
                    (block[k-1][i-1]==0|block[k-1][i-1]==3)&
                    (block[k+1-1][i-1]==0|block[k+1-1][i-1]==3)&
                    (block[k+2-1][i-1]==0|block[k+2-1][i-1]==3))
                    {
                        for(m=0;m<=2;m++)
                        {
                            kill[k+m-1][i-1]=-1;
                        }
                    }
                }
            }
        }
        // Each marked cell is drawn exploding, emptied and worth 5 points, so a run of three gives
        // m = 15.
        m=0;
        for(i=1;i<=14;i++)
        {            
            for(k=1;k<=10; k++)
            {
                if(kill[k-1][i-1]==-1)
                {
                    G.drawImage(boom, k*15-2,i*14-14, Graphics.TOP | Graphics.LEFT);
                    bol[k-1][i-1] = 0;
                    kill[k-1][i-1]=0;
                    m+=5;
                    // A lock is removed by a match in its own cell, not by a neighbour.
                    if(block[k-1][i-1]==3)
                    {
                        block[k-1][i-1]=0;
                    }
                    // Each in-bounds neighbour above, below, left or right holding block 1 or 2
                    // drops one level, so a 2 needs two nearby explosions. Free cells and locks
                    // are left alone.
                    if(k-1>0)
                    {
                        if(block[k-1-1][i-1]>0&block[k-1-1][i-1]<3)
                        {
                            block[k-1-1][i-1]=block[k-1-1][i-1]-1;
                        }
                    }
                    if(k+1<11)
                    {
                        if(block[k+1-1][i-1]>0&block[k+1-1][i-1]<3)
                        {
                            block[k+1-1][i-1]=block[k+1-1][i-1]-1;
                        }
                    }   
                    if(i-1>0)
                    {
                        if(block[k-1][i-1-1]>0&block[k-1][i-1-1]<3)
                        {
                            block[k-1][i-1-1]=block[k-1][i-1-1]-1;
                        }
                    }
                    if(i+1<15)                  
                    {
                        if(block[k-1][i+1-1]>0&block[k-1][i+1-1]<3)
                        {
                            block[k-1][i+1-1]=block[k-1][i+1-1]-1;
                        }
                    }                   
                }
            }
        }  
        // Half the points, rounded down, go to the bonus bar: 15 points add 7.
        if(timeforbonus==0)
        {
            bon+=(m/2);
        }

        
        // Any explosion resets the quiet counter that game uses to drain the bar.
        if(m>0)
        {
            bontime=0;
        }
        if(comand.compareTo("uptestboom")==0|comand.compareTo("downtestboom")==0|comand.compareTo("lefttestboom")==0|comand.compareTo("righttestboom")==0)
        {
            // ход ничего не взорвал - возвращаем шарик обратно
            if(m==0)
            {
                // A swap that scores nothing is reversed: the command becomes "movet back" and key
                // is set to the opposite direction, so up (-1) is undone with -2. game calls test
                // before its swap block, so the reversal happens in the same frame.
                if(comand.compareTo("uptestboom")==0)
                {
                    comand=new String("movet back");
                    key=-2;
                }
                if(comand.compareTo("downtestboom")==0)
                {
                    comand=new String("movet back");
                    key=-1;
                }
                if(comand.compareTo("lefttestboom")==0)
                {
                    comand=new String("movet back");
                    key=-4;
                }
                if(comand.compareTo("righttestboom")==0)
                {
                    comand=new String("movet back");
                    key=-3;
                }                
            }
            // A scoring swap, or any other outcome, returns to cursor mode.
            if(comand.compareTo("movet back")!=0)
            {
                comand=new String("noll");                    
            }
            
        }
        
        // A swap made while cells are still empty finds no run here, so it too is undone.
        if(m==0)
        {
            tester = -1;
        }  
        score += m;
    }
    
    /**
     * Fills block, bol and timer for a level and reports progress through system.loading. game
     * starts play only on -1, which both branches return.
     */
    public static int loadgame(int level) throws Exception
    {
        // The bonus bar starts empty on every level.
        bon=0;
        // Levels 1..40 are read from /level-N.wg, and any higher number is generated at random.
        if(level<41)
        {
            // The first open reads one line and closes again; the second open starts over, so row
            // 1 still comes from the first line.
            r = Resource.open("/level-"+level+".wg");
            s = new String(Resource.readLine(r));
            Resource.close(r);
            r = Resource.open("/level-"+level+".wg");           
            m=0;            
            // Each of the next 14 lines gives one row: the digit at position k becomes the block
            // value of column k+1. Progress rises by 3 per row, to 42.
            for(i=1;i<=14; i++)
            {
                s = new String(Resource.readLine(r));                 
                m+=3;
                system.loading(m);
                for(k=0;k<=9; k++)
                {
                    block[k+1-1][i - 1]=Integer.parseInt(s.substring(k, k + 1));
                }
            }
            // The line after the 14 rows holds the timer step.
            timer=Integer.parseInt(Resource.readLine(r));
            Resource.close(r);
            // Ball colours come from (nextInt & MAX_VALUE) % 5 + 1, where clearing the sign bit
            // keeps the result in 1..5. Progress goes on rising by 3 per row to 84.
            for(i=1;i<=14; i++)
            {
                m+=3;
                system.loading(m);
                for(k=1;k<=10; k++)
                {
                    if(i==1)
                    {
                        if(k==1)
                        {
                            bol[k - 1][i - 1]=(RNG.nextInt()&Integer.MAX_VALUE)%5+1;
                        }
                        else
                        {
                            // Rerolls until the ball is nonzero and differs from its left
                            // neighbour. A value left from an earlier game that already passes is
                            // kept.
                            while(bol[k - 1][i - 1]==bol[k - 1 -1][i - 1]|bol[k - 1][i - 1]==0)
                            {
                                bol[k - 1][i - 1]=(RNG.nextInt()&Integer.MAX_VALUE)%5+1;
                            }
                        }
                    }
                    else
                    {
                        if(k==1)
                        {
                            while(bol[k - 1][i - 1]==bol[k - 1][i - 1 -1]|bol[k - 1][i - 1]==0)
                            {
                                bol[k - 1][i - 1]=(RNG.nextInt()&Integer.MAX_VALUE)%5+1;
                            }                      
                        }
                        else
                        {
                            // Rerolls until the ball differs from both the left and the upper
                            // neighbour, so no two adjacent balls match and the starting board has
                            // no run of three.
                            while(bol[k - 1][i - 1]==bol[k - 1 -1][i - 1]|bol[k - 1][i - 1]==bol[k - 1][i - 1 -1]|bol[k - 1][i - 1]==0)
                            {                         
                                bol[k - 1][i - 1]=(RNG.nextInt()&Integer.MAX_VALUE)%5+1;
                            }
                        }
                    }     
                }
            }  
            system.loading(100);
            comand=new String("noll");
            return -1;
        }
        else
        {
            // A roll of 0..3 becomes the block value. A roll of 4..9 leaves whatever the cell held
            // before.
            for(i=1;i<=14; i++)
            {
                for(k=1;k<=10; k++)
                {
                    m=(RNG.nextInt()&Integer.MAX_VALUE)%10;
                    if(m>=0&m<=3)
                    {
                        block[k - 1][i - 1]=m;
                    }
                    // Rerolled for every cell; the last roll, 1 or 2, is the timer that is kept.
                    timer=(RNG.nextInt()&Integer.MAX_VALUE)%2+1;                    
                }
            }
            // Same colour rule as for file levels. Progress starts from m, which still holds the
            // last block roll.
            for(i=1;i<=14; i++)
            {
                m+=3;
                system.loading(m);
                for(k=1;k<=10; k++)
                {
                    if(i==1)
                    {
                        if(k==1)
                        {
                            bol[k - 1][i - 1]=(RNG.nextInt()&Integer.MAX_VALUE)%5+1;
                        }
                        else
                        {
                            while(bol[k - 1][i - 1]==bol[k - 1 -1][i - 1]|bol[k - 1][i - 1]==0)
                            {
                                bol[k - 1][i - 1]=(RNG.nextInt()&Integer.MAX_VALUE)%5+1;
                            }
                        }
                    }
                    else
                    {
                        if(k==1)
                        {
                            while(bol[k - 1][i - 1]==bol[k - 1][i - 1 -1]|bol[k - 1][i - 1]==0)
                            {
                                bol[k - 1][i - 1]=(RNG.nextInt()&Integer.MAX_VALUE)%5+1;
                            }                      
                        }
                        else
                        {
                            while(bol[k - 1][i - 1]==bol[k - 1 -1][i - 1]|bol[k - 1][i - 1]==bol[k - 1][i - 1 -1]|bol[k - 1][i - 1]==0)
                            {                         
                                bol[k - 1][i - 1]=(RNG.nextInt()&Integer.MAX_VALUE)%5+1;
                            }
                        }
                    }     
                }
            }
            system.loading(100);
            comand=new String("noll");  
            return -1;
        }
    }
        
    /**
     * Lost-on-time screen: takes a life, saves, and waits for replay or menu.
     */
    public static void gameover() throws Exception
    {
        G.setColor(0, 0, 0);
        G.fillRect(0, 0, 176, 220);
        G.setColor(255, 255, 255);
        life--;
        G.drawString("Время вышло", 0, 0, Graphics.TOP | Graphics.LEFT);
        G.drawString("Переиграть", 176 - G.getFont().stringWidth("Переиграть"), 200, Graphics.TOP | Graphics.LEFT);
        G.drawString("Меню", 0, 200, Graphics.TOP | Graphics.LEFT);
        T.repaint();
        T.serviceRepaints();
        key=0;
        // Rewrites the store in the same record order as win but with openlevel unchanged, then
        // reads both values back.
        RS.delete("Game");
        rs = RS.open("Game");
        RS.add(rs,String.valueOf(life));
        RS.close(rs);
        rs = RS.open("Game");
        RS.add(rs,String.valueOf(openlevel));
        RS.close(rs);
        rs = RS.open("Game");
        life = Integer.parseInt(RS.read(rs, 1));
        RS.close(rs);
        rs = RS.open("Game");
        openlevel = Integer.parseInt(RS.read(rs, 2));
        RS.close(rs);
        // Only -6 and -7 end the wait.
        do
        {           
            key = KC;
            if(key!=0) KC = 0;
        }
        while(!(key<-5&key>-8));
        // -7, under the right-hand "Переиграть", sets the long replay string, which plevel treats
        // as a selection and so restarts the same level. -6 goes to the main menu; both values end
        // game's loop.
        if (key==-7)
        {
            comand = new String("Чё непонял?Нажали же тебе \"ПЕРЕИГРАТЬ\", вот и запускай игру снова!");
        }
        else
        {
            comand = new String("Главное меню");
        }
        
        key=0;
    }
    
    /**
     * Plays one level, one frame per pass, until comand holds one of the three exit strings.
     */
    public static void game(int level) throws Exception
    {
        // The time is cut to an int; the tick test also fires when the cut value falls below
        // lastsavedtime.
        lastsavedtime=(int)System.currentTimeMillis();
        ytime=0;
        if(loadgame(level)==-1)
        {
            do
            {
                // Refill pass, top to bottom. An empty cell takes the ball above it and leaves the
                // upper cell empty, which is filled on a later frame, so a gap rises one row per
                // frame until row 1 gets a new random ball.
                for(i=1; i<=14;i++)
                {
                    for(k=1; k<=10;k++)
                    {
                        if(bol[k-1][i-1]==0)
                        {
                            if(i==1)
                            {
                                bol[k-1][i-1]=(RNG.nextInt()&Integer.MAX_VALUE)%5+1;
                            }
                            else
                            {
                                // A lock above the gap is not pulled down; a new random ball
                                // appears under it instead.
                                if(block[k-1][i-1-1]==3)
                                {
                                    bol[k-1][i-1]=(RNG.nextInt()&Integer.MAX_VALUE)%5+1;
                                }
                                else
                                {
                                    bol[k-1][i-1]=bol[k - 1][i - 1 -1];
                                    bol[k-1][i-1-1]=0;                                
                                }
                            }
                        }
                    }
                }
                m=0;
                pfon();
                // The white field frame is 150 by 196 pixels, matching 10 columns of 15 and 14
                // rows of 14; the side bars are 10 pixels wide and fill from 200 upward.
                G.setColor(255, 255, 255);
                // Игровое поле
                G.drawRect(13, 0, 150, 196);
                G.setColor(0, 0, 255);
                // синяя линия
                G.fillRoundRect(164, ytime, 10, 200-ytime, 3, 3);
                // полоса бонуса
                G.fillRoundRect(0, 200-bon, 10, bon, 3, 3);               
                G.setColor(255, 255, 255);
                // рамки для полосок
                G.drawRoundRect(164, 0, 10, 200, 3, 3);
                G.drawRoundRect(164, ytime, 10, 200-ytime, 3, 3);
                G.drawRoundRect(0, 0, 10, 200, 3, 3);
                G.drawRoundRect(0, 200-bon, 10, bon, 3, 3);   
                // цикл вывода шариков на экран
                for(i=1; i<=14;i++)
                {
                    for(k=1; k<=10;k++)
                    {
                        if(bol[k-1][i-1]>0)
                        {
                            // Column k is drawn at x = 15k-2, so columns 1..10 span 13..148, the
                            // cursor's x range; row i is drawn at y = 14i-14.
                            G.drawImage(bolim[bol[k-1][i-1]-1],(k*15)-2,i*14-14, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                 // цикл вывода блоков на экран
                for(i=1; i<=14;i++)
                {
                    for(k=1; k<=10;k++)
                    {
                        if(block[k-1][i-1]>0)
                        {
                            G.drawImage(blockim[block[k-1][i-1]-1],(k*15)-2,i*14-14, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                // Bonus mode: each frame launches one more asteroid until 30 are out, and every
                // launched one falls 14 pixels.
                if(comand.compareTo("Бонус, нафиг")==0)
                {
                    iasteroid++;
                    // Starting from bon = 180, each launch takes 6. With no other change to bon,
                    // launch n uses index (180-bon)/6-1 = n-1, and the bar is empty after the
                    // thirtieth.
                    if(iasteroid<31)
                    {
                        bon-=6;
                        // The x is a random column's pixel position, 13..148.
                        xasteroid[(180-bon)/6-1]=(((RNG.nextInt()&Integer.MAX_VALUE)%10)+1)*15-2;
                    }
                    if(iasteroid==31)
                    {
                        iasteroid=30;
                    }
                    for(i=1; i<=iasteroid;i++)
                    {
                        yasteroid[i-1]+=14;
                        // Cell under the asteroid: column (x+2)/15 and row (y+14)/14. From -10 the
                        // y values run 4, 18, …, 186, and the y<190 guard keeps the row within 14.
                        if(yasteroid[i-1]<190&&block[(xasteroid[i-1]+2)/15-1][(yasteroid[i-1]+14)/14-1]>0)
                        {
                            // A hit removes a lock outright or lowers block 1 or 2 by one. The
                            // asteroid is then moved to 220, which hides it, though it keeps
                            // moving down.
                            if(block[(xasteroid[i-1]+2)/15-1][(yasteroid[i-1]+14)/14-1]==3)
                            {
                                block[(xasteroid[i-1]+2)/15-1][(yasteroid[i-1]+14)/14-1]=0;
                            }
                            else 
                            {
                                block[(xasteroid[i-1]+2)/15-1][(yasteroid[i-1]+14)/14-1]-=1;
                            }
                            yasteroid[i-1]=220;
                        }
                        if(yasteroid[i-1]<220)
                        {
                            G.drawImage(asteroid, xasteroid[i-1], yasteroid[i-1], Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    // Every pass of this loop reads the last asteroid's y, so k is either 0 or 30,
                    // and the bonus ends once that asteroid is past 220.
                    k=0;
                    for(i=1; i<=30;i++)
                    {
                        if(yasteroid[30-1]>220)
                        {
                            k++;
                        }
                    }
                    if(k==30)
                    {
                        comand=new String("noll");
                        timeforbonus=10;
                    }
                }                
                key = KC;
                if(key!=0) KC = 0;
                // Cursor keys act only in "noll" mode: -1 up and -2 down by 14 pixels, -3 left and
                // -4 right by 15. Fire selects the ball.
                if(comand.compareTo("noll")==0)
                {
                    if(key==-1)
                    {
                        y-=14;
                    }
                    if(key==-2)
                    {
                        y+=14;
                    }
                    if(key==-3)
                    {
                        x-=15;
                    }
                    if(key==-4)
                    {
                        x+=15;
                    }
                    if(key==-5)
                    {
                        comand=new String("movet");
                        key=0;
                    }
                }
                // Wrap-around: stepping left from 13 reaches -2 and jumps to 148, and stepping
                // right from 148 reaches 163 and jumps to 13. y wraps the same way between 0 and
                // 182.
                if(x<13)
                {
                    x=148;
                }
                if(y<0)
                {
                    y=182;
                }
                if(x>149)
                {
                    x=13;
                }
                if(y>182)
                {
                    y=0;
                }
                
                /**
                 * Обаботчки событий фигур
                 */
                system.cursor(x,y);
                // About every two seconds, the time bar grows by timer, the quiet counter by 2,
                // and the bonus pause shrinks by 2. With timer 2, ytime passes 200 after 101
                // ticks, so a level lasts over 202 seconds.
                if((int)System.currentTimeMillis() - lastsavedtime > 2000|(int)System.currentTimeMillis()<lastsavedtime)
                {
                    lastsavedtime = (int)System.currentTimeMillis();
                    ytime+=timer;
                    bontime+=2;
                    timeforbonus-=2;
                    // Once the pause is at 0, later ticks take it to -2 and this resets it to 0.
                    if(timeforbonus==-2)
                    {
                        timeforbonus=0;
                    }
                }
                // Matching is off during the bonus.
                if(comand.compareTo("Бонус, нафиг")!=0)
                {
                    test();
                }                   
                // Handles the next direction after a selection, and the automatic reversal
                // requested by test.
                if(comand.compareTo("movet")==0|comand.compareTo("movet back")==0)
                {
                    // Pixel to cell: x 13 gives column 1 and x 148 gives column 10; y 0 gives row
                    // 1 and y 182 gives row 14.
                    activx=(x+2)/15;
                    activy=(y+14)/14;
                    // The ball and its target must both be free of blocks and locks. If the target
                    // is blocked nothing moves and comand stays "movet", waiting for another
                    // direction.
                    if(block[activx-1][activy-1]==0)
                    {
                        // The cursor follows the ball. A new swap goes to test as "uptestboom",
                        // while a reversal just returns to cursor mode.
                        if(key==-1&activy-1>0)
                        {
                            if(block[activx-1][activy-1-1]==0)
                            {
                                y-=14;
                                i=bol[activx-1][activy-1-1];
                                bol[activx-1][activy-1-1]=bol[activx-1][activy-1];
                                bol[activx-1][activy-1]=i;
                                if(comand.compareTo("movet back")!=0)
                                {
                                    comand=new String("uptestboom");
                                }
                                else
                                {
                                    comand=new String("noll");
                                }
                            }
                        }
                        if(key==-2&activy+1<15)
                        {
                            if(block[activx-1][activy+1-1]==0)
                            {
                                y+=14;
                                i=bol[activx-1][activy+1-1];
                                bol[activx-1][activy+1-1]=bol[activx-1][activy-1];
                                bol[activx-1][activy-1]=i;
                                if(comand.compareTo("movet back")!=0)
                                {
                                    comand=new String("downtestboom");
                                }
                                else
                                {
                                    comand=new String("noll");
                                }
                            }
                        }
                        if(key==-3&activx-1>0)
                        {
                            if(block[activx-1-1][activy-1]==0)
                            {
                                x-=15;
                                i=bol[activx-1-1][activy-1];
                                bol[activx-1-1][activy-1]=bol[activx-1][activy-1];
                                bol[activx-1][activy-1]=i;
                                if(comand.compareTo("movet back")!=0)
                                {
                                    comand=new String("lefttestboom");
                                }
                                else
                                {
                                    comand=new String("noll");
                                }
                            }
                        }
                        if(key==-4&activx+1<11)
                        {
                            if(block[activx+1-1][activy-1]==0)
                            {
                                x+=15;
                                i=bol[activx+1-1][activy-1];
                                bol[activx+1-1][activy-1]=bol[activx-1][activy-1];
                                bol[activx-1][activy-1]=i;
                                if(comand.compareTo("movet back")!=0)
                                {
                                    comand=new String("righttestboom");
                                }
                                else
                                {
                                    comand=new String("noll");
                                }
                            }
                        }
                    }
                    else
                    {
                        comand=new String("noll");
                    }
                    // Highlights the selected cell while a swap is still pending.
                    if(comand.compareTo("noll")!=0)
                    {
                        system.selected(x,y);
                    }
                    // A second fire cancels the selection.
                    if(key==-5)
                    {
                        comand=new String("noll");
                    }
                    tester=0;
                }
                // Blocks are counted on top of the points test left in m, so win fires on a frame
                // with no blocks left and no explosion.
                for(i=1;i<=14;i++)
                {
                    for(k=1;k<=10;k++)
                    {
                        if(block[k-1][i-1]>0)
                        {
                            m++;
                        }
                    }
                }
                if(m==0)
                {
                    win(level);
                    system.loading(100);
                }             
                G.drawString("Пауза", 0, 200, Graphics.TOP | Graphics.LEFT);
                G.drawString("Выйти в меню", 176 - G.getFont().stringWidth("Выйти в меню"), 200, Graphics.TOP | Graphics.LEFT);
                // The right-hand -7 asks for confirmation. -6 keeps playing, and -7 sets "Как
                // играть?", which ends the loop and returns to the level list.
                if(key==-7)
                {
                    key=0;
                    G.setColor(0, 0, 0);
                    s=new String("Вы уверены?");
                    G.fillRect((176-(G.getFont().stringWidth(s)+4))/2, 100, G.getFont().stringWidth(s)+4, 40);
                    G.fillRect(0, 200, 240, 20);
                    G.setColor(255,255,255);
                    G.drawRect((176-(G.getFont().stringWidth(s)+4))/2, 100, G.getFont().stringWidth(s)+4, 40);
                    G.drawString(s, (176 - G.getFont().stringWidth(s)) / 2, 110, Graphics.TOP | Graphics.LEFT);
                    G.drawString("Нет", 0, 200, Graphics.TOP | Graphics.LEFT);
                    G.drawString("Да", 176 - G.getFont().stringWidth("Да"), 200, Graphics.TOP | Graphics.LEFT);
                    T.repaint();
                    T.serviceRepaints();
                    do
                    {
                        key = KC;
                        if(key!=0) KC = 0;
                    }
                    while(!(key==-6|key==-7));
                    if(key==-7)
                    {
                        comand = new String("Как играть?");
                    }
                    key=0;
                }
                // After three ticks without an explosion, bontime is 6, and the bar loses 5 every
                // frame until something explodes.
                if(bontime>4)
                {
                    bon-=5;
                }
                if(bon<0)
                {
                    bon=0;
                }
                // Passing 200 starts the bonus. bon is set to 180 so that thirty launches of 6
                // empty it, and all 60 asteroid positions start above the field at -10.
                if(bon>200)
                {
                    bon=180;
                    comand=new String("Бонус, нафиг");
                    for(i=1; i<=60;i++)
                    {
                        yasteroid[i-1]=-10;
                    }
                    iasteroid=0;
                }
                // -6 pauses; the frame is redrawn until -7. Timer ticks wait while paused, and at
                // most one tick happens on resume.
                if(key==-6)
                {
                    do
                    {
                        s=new String("Пауза");
                        G.setColor(0, 0, 0);
                        G.fillRect((176-(G.getFont().stringWidth(s)+4))/2, 100, G.getFont().stringWidth(s)+4, 40);
                        G.fillRect(0, 200, 176, 20);
                        G.setColor(255,255,255);
                        G.drawRect((176-(G.getFont().stringWidth(s)+4))/2, 100, G.getFont().stringWidth(s)+4, 40);
                        G.drawString(s, (176 - G.getFont().stringWidth(s)) / 2, 110, Graphics.TOP | Graphics.LEFT);
                        G.drawString("Играть дальше", 176 - G.getFont().stringWidth("Играть дальше"), 200, Graphics.TOP | Graphics.LEFT);
                        key = KC;
                        if(key!=0) KC = 0;
                        T.repaint();
                        T.serviceRepaints();
                    }
                    while(key!=-7);
                }
                // The frame shown here includes all drawing above. The 50 ms sleep sets the pace
                // of falling and sliding.
                T.repaint();
                T.serviceRepaints();
                Thread.sleep(50);
                // Checked after the frame is shown, so the full time bar is seen before the
                // game-over screen.
                if(ytime>200)
                {
                    gameover();
                }
            }
            while(comand.compareTo("Как играть?")!=0&comand.compareTo("Главное меню")!=0&comand.compareTo("Чё непонял?Нажали же тебе \"ПЕРЕИГРАТЬ\", вот и запускай игру снова!")!=0);
        }    
    }
    
    /**
     * Help page. It slides in for 20 frames, with xmenu going from 240 to 0 and ysoft from 20 to
     * 0, and the next 20 frames slide it back out when -7 is pressed.
     */
    public static void help() throws Exception
    {
        xmenu=240;
        comand=new String("open");
        key=0;
        do
        {
            if(comand.compareTo("open")==0)
            {
                xmenu-=12;
                ysoft--;
            }
            if(comand.compareTo("clear")==0)
            {
                xmenu+=10;
                ysoft++;
                if(ysoft==20)
                {
                    comand = new String("Главное меню");
                }
            }
            // After the slide-in, "Как играть?" acts as the idle state, matching neither "open"
            // nor "clear".
            if(ysoft==0)
            {
                comand = new String("Как играть?");
            }
            key = KC;
            if(key!=0) KC = 0;
            // -7, under the right-hand "Назад", starts the slide-out; at ysoft 20, xmenu is 200
            // and the loop ends.
            if(key==-7)
            {
                comand=new String("clear");
            }
            // вывод картинки
            pfon();
           
            G.drawLine(0, 20, 176, 20);
            G.drawString("Как играть?", (176 - G.getFont().stringWidth("Как играть?")) / 2-xmenu, 0, Graphics.TOP | Graphics.LEFT);
            system.widthtext("Правила игры как и обычно, двигаем шарики, складывая по 3 шарика в ряд.Смысл игры в том что-бы взорвать блоки и замки ",5-xmenu, 22,140);
            G.drawString("Назад", 176 - G.getFont().stringWidth("Назад"), 200+ysoft, Graphics.TOP | Graphics.LEFT);
            T.repaint();
            T.serviceRepaints();
        }
        while(comand.compareTo("Главное меню")!=0);
        key=0;
        // Leaving comand at "open" with xmenu 240 makes the main menu slide back in.
        comand = new String("open");
        xmenu=240;
    }
    
    
    /**
     * About page, using the same slide-in, -7 slide-out and return as help.
     */
    public static void avtor() throws Exception
    {
        xmenu=240;
        comand=new String("open");
        key=0;
        do
        {
            if(comand.compareTo("open")==0)
            {
                xmenu-=12;
                ysoft--;
            }
            if(comand.compareTo("clear")==0)
            {
                xmenu+=10;
                ysoft++;
                if(ysoft==20)
                {
                    comand = new String("Главное меню");
                }
            }
            if(ysoft==0)
            {
                comand = new String("Как играть?");
            }
            key = KC;
            if(key!=0) KC = 0;
            if(key==-7)
            {
                comand=new String("clear");
            }
            
            // вывод картинки
            pfon();
            
            G.drawLine(0, 20, 176, 20);
            G.drawString("Автор", (176 - G.getFont().stringWidth("Автор")) / 2-xmenu, 0, Graphics.TOP | Graphics.LEFT);
            system.widthtext("Автор: Sample-Studio ",5-xmenu, 22,176);
            system.widthtext("Сайт автора: http://author-site.example ",5-xmenu, 50,176);
            system.widthtext("Отдльное спасибо сайту http://mob.ua ",5-xmenu, 90,176);
            G.drawString("Назад", 176 - G.getFont().stringWidth("Назад"), 200+ysoft, Graphics.TOP | Graphics.LEFT);
            T.repaint();
            T.serviceRepaints();
        }
        while(comand.compareTo("Главное меню")!=0);
        key=0;
        comand = new String("open");
        xmenu=240;
    }    
    
    /**
     * Exit confirmation, using the same slide pattern. -7 under "Нет" returns to the menu, and -6
     * under "Да" quits.
     */
    public static void pexit() throws Exception
    {
        xmenu=240;
        comand=new String("open");
        key=0;
        do
        {
            if(comand.compareTo("open")==0)
            {
                xmenu-=12;
                ysoft--;
            }
            if(comand.compareTo("clear")==0)
            {
                xmenu+=10;
                ysoft++;
                if(ysoft==20)
                {
                    comand = new String("Главное меню");
                }
            }
            if(ysoft==0)
            {
                comand = new String("Как играть?");
            }
            key = KC;
            if(key!=0) KC = 0;
            if(key==-7)
            {
                comand=new String("clear");
            }
            if(key==-6)
            {
                // After destroyApp(true), the thread joins itself; by Java semantics, that join
                // waits until the thread ends, so this loop does not go on.
                FW.fw.destroyApp(true);
                Thread.currentThread().join();
                Thread.sleep(1000);
            }
            // вывод картинки
            pfon();
            G.drawLine(0, 20, 176, 20);
            G.drawString("Выйти", (176 - G.getFont().stringWidth("Выйти")) / 2-xmenu, 0, Graphics.TOP | Graphics.LEFT);
            system.widthtext("Вы уверены что хотите выйти из игры? ",5-xmenu, 22,176);
            G.drawString("Нет", 176 - G.getFont().stringWidth("Нет"), 200+ysoft, Graphics.TOP | Graphics.LEFT);
            G.drawString("Да", 0, 200+ysoft, Graphics.TOP | Graphics.LEFT);
            T.repaint();
            T.serviceRepaints();
        }
        while(comand.compareTo("Главное меню")!=0);
        key=0;
        comand = new String("open");
        xmenu=240;
    }
    
    /**
     * Level list: up and down scroll a fixed highlight box at y 145, and select starts game for an
     * unlocked level.
     */
    public static void plevel() throws Exception
    {
        xmenu=240;
        comand=new String("open");
        key=0;
        // On the first frame ymenu 145 is clamped to 115, which puts level 1 at 30+115 = 145,
        // inside the box.
        ymenu=145;
        do
        {
            if(comand.compareTo("open")==0)
            {
                xmenu-=12;
                ysoft--;
            }
            if(comand.compareTo("clear")==0)
            {
                xmenu+=10;
                ysoft++;
                if(ysoft==20)
                {
                    comand = new String("Главное меню");
                }
            }
            // This version of the idle switch also checks comand, so a slide-out started at ysoft
            // 0 is not cancelled.
            if(ysoft==0&comand.compareTo("open")==0)
            {
                comand = new String("Как играть?");
            }
            key = KC;
            if(key!=0) KC = 0;
            if(key==-6)
            {
                comand=new String("clear");
            }
            // The replay string from gameover counts as a selection, so the same level restarts
            // without a key press.
            if(key==-7|key==-5|comand.compareTo("Чё непонял?Нажали же тебе \"ПЕРЕИГРАТЬ\", вот и запускай игру снова!")==0)
            {
                // The entry in the box has 30*i+ymenu = 145: ymenu 115 gives level 1, and -1085
                // gives 41, the generated level.
                i=(145-ymenu)/30;
                // Level i is allowed when i is at most openlevel; 41 needs openlevel above 40.
                if(i-1<openlevel)
                {
                    game(i);
                }
            }
            // -1 moves the list down to earlier levels, and -2 moves it up to later ones.
            if(key==-1)
            {
                ymenu+=30;
            }
            if(key==-2)
            {
                ymenu-=30;
            }
            // These two clamps keep the box between level 1 and the generate entry.
            if(ymenu==145)
            {
                ymenu=115;
            }
            if(ymenu==-1115)
            {
                ymenu=-1085;
            }
            // вывод картинки
            pfon();
            G.setColor(100, 100, 100);
            // Every entry is drawn grey, then the unlocked ones are drawn again in white.
            for(i=1; i<=40;i++)
            {
                if(30*i+ymenu>0&30*i+ymenu<220)
                {
                    G.drawString("Уровень "+i, (176 - G.getFont().stringWidth("Уровень "+i)) / 2-xmenu, 30*i+ymenu, Graphics.TOP | Graphics.LEFT);                   
                }
            }
            G.drawString("Сгенерировать", (176 - G.getFont().stringWidth("Сгенерировать")) / 2-xmenu, 30*41+ymenu, Graphics.TOP | Graphics.LEFT);                   
            G.setColor(255, 255, 255);
            for(i=1; i<=40;i++)
            {
                if((30*i+ymenu>0&30*i+ymenu<220)&&openlevel>i-1)
                {
                    G.drawString("Уровень "+i, (176 - G.getFont().stringWidth("Уровень "+i)) / 2-xmenu, 30*i+ymenu, Graphics.TOP | Graphics.LEFT);
                }
            }
            if(openlevel>40)
            {
                G.drawString("Сгенерировать", (176 - G.getFont().stringWidth("Сгенерировать")) / 2-xmenu, 30*41+ymenu, Graphics.TOP | Graphics.LEFT);                   
            }
            G.setColor(0, 0, 0);
            G.fillRect(0, 0, 176, 20);
            G.setColor(255,255,255);
            G.drawLine(0, 20, 176, 20);
            G.drawString("Выбирете уровень", (176 - G.getFont().stringWidth("Выбирете уровень")) / 2 - xmenu, 0, Graphics.TOP | Graphics.LEFT);
            // The box is as wide as "Сгенерировать", the widest entry.
            G.drawRect((176-(G.getFont().stringWidth("Сгенерировать")+4))/2-xmenu, 145, G.getFont().stringWidth("Сгенерировать")+4, 20);
            G.drawString("Выбрать", 176 - G.getFont().stringWidth("Выбрать"), 200+ysoft, Graphics.TOP | Graphics.LEFT);
            G.drawString("Назад", 0, 200+ysoft, Graphics.TOP | Graphics.LEFT);
            T.repaint();
            T.serviceRepaints();

        }
        while(comand.compareTo("Главное меню")!=0);
        key=0;
        comand = new String("open");
        xmenu=240;
        // ysoft 20 hides the menu's soft label at the start of its slide-in.
        ysoft=20;
    }    
    
    /**
     * Called once from runGame before the main menu, so ysoft is set to 20 here. A sound value of
     * -1 means on and 0 means off, shown by the menu as "вкл" or "выкл". -6 picks on, -7 picks off,
     * and either starts the slide-out. The loop ends when ysoft is back at 20, since the first
     * opening step already moves it to 19.
     */
    public static void psound() throws Exception
    {
        xmenu=240;
        comand=new String("open");
        key=0;
        ysoft=20;
        do
        {
            if(comand.compareTo("open")==0)
            {
                xmenu-=12;
                ysoft--;
            }
            if(comand.compareTo("clear")==0)
            {
                xmenu+=10;
                ysoft++;
                if(ysoft==20)
                {
                    comand = new String("Главное меню");
                }
            }
            if(ysoft==0)
            {
                comand = new String("Как играть?");
            }
            key = KC;
            if(key!=0) KC = 0;
            if(key==-7)
            {
                sound=0;
            }
            if(key==-6)
            {
                sound=-1;
            }
            pfon();
            G.setColor(255,255,255);
            G.drawLine(0, 20, 176, 20);
            G.drawString("Звук", (176 - G.getFont().stringWidth("Звук")) / 2-xmenu, 0, Graphics.TOP | Graphics.LEFT);
            system.widthtext("Включить звук? ",5-xmenu, 22,176);
            G.drawString("Нет", 176 - G.getFont().stringWidth("Нет"), 200+ysoft, Graphics.TOP | Graphics.LEFT);
            G.drawString("Да", 0, 200+ysoft, Graphics.TOP | Graphics.LEFT);
            T.repaint();
            T.serviceRepaints();
            // The choice starts the slide-out only after the frame is drawn.
            if(key==-6|key==-7)
            {
                comand = new String("clear");
            }
        }  
        while(ysoft!=20);
        key=0;
        comand = new String("open");
        xmenu=240;
    }    
    
    /**
     * Starts the program and never returns; the loop at the end is the main menu.
     */
    public static void runGame() throws Exception
    {
        RNG = new Random(); 
        IC=new int [25];
        KC = KP = 0;
        // Each image is a 1x1 placeholder until its real picture is loaded.
        fon=Image.createImage(1, 1);
        planet=Image.createImage(1, 1);
        boom=Image.createImage(1, 1);
        p1=Image.createImage(1, 1);
        imlife=Image.createImage(1, 1);
        imtime=Image.createImage(1, 1);
        implanet=Image.createImage(1, 1);
        asteroid=Image.createImage(1, 1);
        cub=Image.createImage(1,1);
        bolim=new Image [5];
        IC[0]=0;
        do
        {       
            bolim[IC[0]]=Image.createImage(1, 1);
            IC[0]++;
        }
        while(IC[0]<=4);
        blockim=new Image [3];
        IC[0]=0;
        do
        {       
            blockim[IC[0]]=Image.createImage(1, 1);
            IC[0]++;
        }
        while(IC[0]<=2);
        // All three grids are 10 columns by 14 rows, indexed [column][row].
        bol=new int[10][14];
        block=new int[10][14];
        kill=new int[10][14];
        i=0;
        xfon=0;
        k=0;
        m=0;
        x=0;
        y=0;
        h=0;
        g=0;
        key=0;
        activx=0;
        activy=0;
        score=0;
        lastsavedtime=0;
        xmenu=0;
        ysoft=0;
        xp1=0;
        sett=0;
        yinfo=0;
        bon=0;
        bontime=0;
        iasteroid=0;
        prikol=0;
        timer=0;
        ytime=0;
        life=0;
        openlevel=0;
        ymenu=0;
        timeforbonus=0;
        left=0;
        tester=0;
        animfon=0;
        sound=0;
        impuzle=new Image[4][4];
        IC[0]=0;
        do 
        {
            IC[1]=0;
            do
            {
            impuzle[IC[0]][IC[1]]=Image.createImage(1,1);
            IC[1]++;
            }
            while(IC[1]<=3);
            IC[0]++;
        }
        while(IC[0]<=3);
        pzpl=new int[4][4];
        xp=new int [4][4];
        yp=new int [4][4];
        xasteroid=new int [60];
        yasteroid=new int [60];
        s=new String();
        comand=new String();
        r=null;
        fon=Image.createImage("/1.png");
        asteroid=Image.createImage("/2.png");
        planet=Image.createImage("/0.png");
        G.setColor(0, 0, 0);
        G.fillRect(0, 0, 176, 220);
        // Intro: one picture moves left from 170 while another moves right from -170, 5 pixels per
        // frame, so both reach 0 after 34 frames and the loop stops.
        i=170;
        k=-170;
        do
        {
            G.drawImage(fon, i, 65, Graphics.TOP | Graphics.LEFT);
            G.drawImage(planet, 0, 95, Graphics.TOP | Graphics.LEFT);
            G.drawImage(asteroid, k, 125, Graphics.TOP | Graphics.LEFT);
            i-=5;
            k+=5;
            T.repaint();
            T.serviceRepaints();
            Thread.sleep(50);
        }
        while(i!=0);
        Thread.sleep(2000);
        asteroid=Image.createImage("/asteroid.png");
        fon=Image.createImage("/fon.png");
        for(i=1; i<=5; i++)
        {
            // Ball colours 1..5 use bol-1..bol-5, and block values 1, 2 and 3 use block-1, block-2
            // and zamok.
            bolim[i-1]=Image.createImage("/bol-"+String.valueOf(i)+".png");
        }
        for(i=1; i<=2; i++)
        {
            blockim[i-1]=Image.createImage("/block-"+String.valueOf(i)+".png");
        }
        blockim[3-1]=Image.createImage("/zamok.png");
        xfon=0;
        left=-1;
        // At 12, x is below the field's 13, so in the first game the first frame wraps the cursor
        // to 148, column 10.
        x=12;
        y=0;
        comand=new String("Главное меню");
        boom=Image.createImage("/boom2.png");
        animfon=-1;
        xmenu=0;
        p1=Image.createImage("/phaka1.png");
        xp1=-100;
        life=5;
        rs = RS.open("Game");
        i=RS.nextId(rs); 
        // первый запуск: 5 жизней и 1 открытый уровень
        if(i==1)
        {
            // String.valueOf on the chars '5' and '1' gives "5" and "1", which parseInt reads back
            // as 5 lives and level 1 unlocked.
            RS.add(rs,String.valueOf('5'));
            RS.add(rs,String.valueOf('1'));
        }
        RS.close(rs);
        // Every save path keeps this order: record 1 is life and record 2 is openlevel.
        rs = RS.open("Game");
        life = Integer.parseInt(RS.read(rs, 1));
        RS.close(rs);
        rs = RS.open("Game");
        openlevel = Integer.parseInt(RS.read(rs, 2));
        RS.close(rs);
        imlife=Image.createImage("/life.png");
        imtime=Image.createImage("/time.png");
        cub=Image.createImage("/cub.png");
        G.drawImage(Image.createImage("/game.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
        T.repaint();
        T.serviceRepaints();
        Thread.sleep(5000);
        psound();
        // && and & are mixed: the loop-count call runs only if open returned nonzero, and start
        // runs only if the middle test holds. ~start() is nonzero for any result but -1. When all
        // of this holds, sound goes back to 0.
        if(Music.open("/sound.mid", "audio/midi")!=0&&(Music.setLoopCount(-1)==-1&sound==-1)&&~Music.start()!=0)
        {
            sound=0;
        } 
        do
        {
            key = KC;
            if(key!=0) KC = 0;
            pfon();                
            // Keys 0, 0, 1 start p1 sliding across at 10 pixels per frame. From -100 it reaches 240
            // exactly after 34 frames and then resets.
            if(key==KEY_NUM0&(prikol==0|prikol==1))
            {
                prikol++;
            }
            if(key==KEY_NUM1&prikol==2)
            {
                prikol=3;
            }
            if(prikol==3)
            {                
                G.drawImage(p1, xp1, 55, Graphics.TOP | Graphics.LEFT);
                xp1+=10;
            }
            if(xp1==240)
            {
                xp1=-100;
                prikol=0;
            } 
            // Input is handled only after the slide-in. The highlight for item n is drawn at y
            // 48+28(n-1).
            if(comand.compareTo("Главное меню")==0)
            {
                if(key==-1)
                {
                    sett--;
                }
                if(key==-2)
                {
                    sett++;
                }
                if(sett==0)
                {
                    sett=1;
                }    
                if(sett==6)
                {
                    sett=5;
                }
                if(sett==1)
                {
                    G.drawRect((176-(G.getFont().stringWidth("Играть")+4))/2, 48, G.getFont().stringWidth("Играть")+4, 20);                    
                }
                if(sett==2)
                {
                    if(sound==-1)
                    {
                        G.drawRect((176-(G.getFont().stringWidth("Звук:"+"вкл")+4))/2, 76, G.getFont().stringWidth("Звук:"+"вкл")+4, 20);
                    }
                    else
                    {
                        G.drawRect((176-(G.getFont().stringWidth("Звук:"+"выкл")+4))/2, 76, G.getFont().stringWidth("Звук:"+"выкл")+4, 20);
                    }
                }
                if(sett==3)
                {
                    G.drawRect((176-(G.getFont().stringWidth("Как играть?")+4))/2, 104, G.getFont().stringWidth("Как играть?")+4, 20);                    
                } 
                if(sett==4)
                {
                    G.drawRect((176-(G.getFont().stringWidth("Автор")+4))/2, 132, G.getFont().stringWidth("Автор")+4, 20);                    
                }
                if(sett==5)
                {
                    G.drawRect((176-(G.getFont().stringWidth("Выйти")+4))/2, 160, G.getFont().stringWidth("Выйти")+4, 20);                    
                }
            }
            // After 20 frames of slide-out, the chosen screen runs. Each returns with comand
            // "open", so the menu slides back in.
            if(comand.compareTo("clear")==0)
            {
                xmenu+=10;
                ysoft++;
                if(ysoft==20)
                {
                    if(sett==1)
                    {
                        plevel(); 
                    }
                    if(sett==3)
                    {
                        help();                            
                    }
                    if(sett==4)
                    {
                        avtor();                        
                    }                        
                    if(sett==5)
                    {
                        pexit();
                    }
                }      
            }
            // The slide-in ends at ysoft 0, and setting "Главное меню" enables selection again.
            if(comand.compareTo("open")==0)
            {
                xmenu-=12;
                ysoft--;
                if(ysoft==0)
                {
                    comand = new String("Главное меню");
                }
            }
            G.setColor(255, 255, 255);
            G.drawLine(0, 20, 176, 20);
            G.drawString("Главное меню", (176 - G.getFont().stringWidth("Главное меню")) / 2-xmenu, 0, Graphics.TOP | Graphics.LEFT);
            G.drawString("Играть", (176 - G.getFont().stringWidth("Играть")) / 2-xmenu, 48, Graphics.TOP | Graphics.LEFT);
            if(sound==-1)
            {
                G.drawString("Звук:"+"вкл", (176 - G.getFont().stringWidth("Звук:"+"вкл")) / 2-xmenu, 76, Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                G.drawString("Звук:"+"выкл", (176 - G.getFont().stringWidth("Звук:"+"выкл")) / 2-xmenu, 76, Graphics.TOP | Graphics.LEFT);
            }
            G.drawString("Как играть?", (176 - G.getFont().stringWidth("Как играть?")) / 2-xmenu, 104, Graphics.TOP | Graphics.LEFT);
            G.drawString("Автор", (176 - G.getFont().stringWidth("Автор")) / 2-xmenu, 132, Graphics.TOP | Graphics.LEFT);
            G.drawString("Выйти", (176 - G.getFont().stringWidth("Выйти")) / 2-xmenu, 160, Graphics.TOP | Graphics.LEFT);
            G.drawString("Выбрать", 176 - G.getFont().stringWidth("Выбрать"), 200+ysoft, Graphics.TOP | Graphics.LEFT);
            T.repaint();
            T.serviceRepaints();
            // Fire or -7 on any item but sound starts the slide-out. On sound it toggles the music
            // in place, and the slide-out never reaches sett 2.
            if((key==-5|key==-7)&sett!=2)
            {
                comand = new String("clear");
            }
            if((key==-5|key==-7)&sett==2)
            {
                if(sound==-1)
                {
                    sound=0;
                    Music.stop();
                }
                else
                {
                    sound=-1;
                    // If start returns anything but -1, sound stays off.
                    if(~Music.start()!=0)
                    {
                        sound=0;
                    }
                }                    
            }
            if(false)
            {
                FW.fw.destroyApp(true);
                return;
            }
        }
        while(true);
    }
}
