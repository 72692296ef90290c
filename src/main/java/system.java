/*
 * Static helpers for a MIDP screen: a lookup of planet description text, a word-wrapping text
 * drawer, a loading screen with a progress bar, a corner-bracket cursor with a plus marker, and an
 * animated horizontal flash. The drawing methods work on shared static fields of another class
 * rather than on a Graphics argument. loading and horboom force a repaint after drawing, so
 * progress is shown while the caller is still working.
 */
import javax.microedition.lcdui.Graphics;

public class system
{
    // Description text for the planet at the given index (index / 5 selects the planet)
    public static String planetinfo(int i) throws Exception
    {
        // Integer division maps each block of five indices to one planet: 5..9 gives the first
        // text, 40..44 gives the last. Any index from -4 to 4, or 45 and above, matches no branch
        // and returns this empty string.
        String v = new String();
        if(i / 5 == 1) v = new String("Меркурий — самая близкая к Солнцу планета Солнечной системы, обращающаяся вокруг Солнца за 88 земных суток. Продолжительность одних звёздных суток на Меркурии составляет 58,65 земных ");
        if(i / 5 == 2) v = new String("Венера — вторая внутренняя планета Солнечной системы с периодом обращения в 224,7 земных суток. Планета получила своё название в честь Венеры, богини любви из римского пантеона. ");
        if(i / 5 == 3) v = new String("Земля — третья от Солнца планета Солнечной системы, крупнейшая по диаметру, массе и плотности среди планет земной группы.Чаще всего упоминается как Мир, Голубая планета, иногда Терра (от лат. Terra). ");
        if(i / 5 == 4) v = new String("Марс — четвёртая по удалённости от Солнца и седьмая (предпоследняя) по размерам планета Солнечной системы; масса планеты составляет 10,7 процентов массы Земли.  Названа в честь Марса — древнеримского бога войны. ");
        if(i / 5 == 5) v = new String("Юпитер — пятая планета от Солнца, крупнейшая в Солнечной системе. Наряду с Сатурном, Ураном и Нептуном Юпитер классифицируется как газовый гигант. ");
        if(i / 5 == 6) v = new String("Сатурн — шестая планета от Солнца и вторая по размерам планета в Солнечной системе после Юпитера. Сатурн классифицируются как газовые гиганты. Сатурн назван в честь римского бога земледелия. ");
        if(i / 5 == 7) v = new String("Уран — седьмая по удалённости от Солнца, третья по диаметру и четвёртая по массе планета Солнечной системы. Была открыта в 1781 году английским астрономом У.Гершелем и названа в честь греческого бога неба ");
        if(i / 5 == 8) v = new String("Нептун — восьмая и самая дальняя планета Солнечной системы. Нептун также является четвёртой по диаметру и третьей по массе планетой. Масса Нептуна в 17,2 раза, а диаметр экватора в 3,9 раза больше таковых у Земли. ");
        return v;
    }

    // Draws text word-wrapped to width w, one line every 20 pixels
    public static void widthtext(String text, int x, int y, int w) throws Exception
    {
        String s0 = new String();
        String[] s = new String[32];
        // The loop counter is the shared M.IC[0], so it is left at 61 after the second loop.
        for(M.IC[0] = 0; M.IC[0] <= 31; M.IC[0]++) s[M.IC[0]] = new String();
        String[] t = new String[61];
        for(M.IC[0] = 0; M.IC[0] <= 60; M.IC[0]++) t[M.IC[0]] = new String();
        int[] i = new int[61];
        int n = 0;
        // Collect space positions as zero-padded three-digit numbers
        for(int k = 0; k <= text.length() - 1; k ++)
        {
            // Each space position is packed into s0 as three digits and read back below. For
            // example, "ab cd ef" has spaces at 2 and 5, so s0 becomes "002005".
            if(text.substring(k, k + 1).compareTo(String.valueOf(' ')) == 0)
            {
                n ++;
                String s2 = new String("" + k);
                if(s2.length() == 1) s2 = new String("00" + s2);
                if(s2.length() == 2) s2 = new String(String.valueOf('0') + s2);
                s0 = new String(s0 + s2);
            }
        }
        int j = 1;
        // i[0] stays 0, so the first word starts at index 0.
        for(int k = 1; k <= n; k ++) i[k] = Integer.parseInt(s0.substring((k - 1) * 3, (k - 1) * 3 + 3));
        // Each chunk runs from the previous space up to the next one, so every chunk after the
        // first keeps its leading space. With the example, t[1] is "ab" and t[2] is " cd".
        for(int k = 1; k <= n; k ++) t[k] = text.substring(i[k - 1], i[k]);
        // Append words to the current line until it would reach the width limit
        for(int k = 1; k <= n; k ++)
        {
            // A chunk joins the current line only if the result stays narrower than w. Otherwise
            // it starts line j, with its leading space.
            if(M.G.getFont().stringWidth(s[j - 1] + t[k]) < w) s[j - 1] = new String(s[j - 1] + t[k]);
            else
            {
                ++j;
                s[j - 1] = new String(t[k]);
            }
        }
        // Draws the first 16 lines, 20 pixels apart. Unused lines are empty strings.
        for(int k = 1; k <= 16; k ++) M.G.drawString(s[k - 1], x, y + (k - 1) * 20, Graphics.TOP | Graphics.LEFT);
    }

    public static void loading(int x) throws Exception
    {
        String s = new String();
        M.G.setColor(0, 0, 0);
        M.G.fillRect(0, 0, 176, 220);
        M.G.setColor(255, 255, 255);
        // x is both the percentage and the bar width in pixels, so 100 gives a bar from 38 to 138.
        M.G.fillRoundRect(38, 155, x, 10, 6, 6);
        s = new String("Загрузка " + x + String.valueOf((char)37));
        // Centres the label horizontally above the bar.
        M.G.drawString(s, (M.I.getWidth() - M.G.getFont().stringWidth(s)) / 2, 130, Graphics.TOP | Graphics.LEFT);
        M.T.repaint();
        // serviceRepaints blocks until the pending paint finishes, so each progress step is
        // visible before returning.
        M.T.serviceRepaints();
    }

    public static void cursor(int x, int y) throws Exception
    {
        // Draws only the four corners of a 14 by 14 pixel square, each arm 3 pixels long.
        M.G.drawLine(x, y, x, y + 3);
        M.G.drawLine(x, y, x + 3, y);
        M.G.drawLine(x + 13, y, x + 10, y);
        M.G.drawLine(x + 13, y, x + 13, y + 3);
        M.G.drawLine(x, y + 13, x, y + 10);
        M.G.drawLine(x, y + 13, x + 3, y + 13);
        M.G.drawLine(x + 13, y + 13, x + 13, y + 10);
        M.G.drawLine(x + 13, y + 13, x + 10, y + 13);
    }

    public static void selected(int x, int y) throws Exception
    {
        // A plus sign centred at (x+6, y+6), which fits inside the cursor frame drawn at the same
        // x and y.
        M.G.drawLine(x + 3, y + 6, x + 9, y + 6);
        M.G.drawLine(x + 6, y + 3, x + 6, y + 9);
    }

    public static void horboom(int h) throws Exception
    {
        for(int i = -4; i <= 0; i++)
        {
            // n grows from 1 to 5 as i goes from -4 to 0, so the flash spreads outward one pixel
            // per pass.
            int n = 5 - Math.abs(i);
            M.G.setColor(255, 255, 255);
            M.G.drawLine(0, h, 240, h);
            // For n = 4, step is 63 and r goes 63, 126, 189, 252, fading the edge lines from cyan
            // toward red.
            int step = 255 / n;
            for(int j = 1; j <= n; j ++)
            {
                int r = step * j;
                if(r > 255) r = 255;
                M.G.setColor(r, 255 - r, 255 - r);
                M.G.drawLine(0, h - n, 240, h - n);
                M.G.drawLine(0, h + n, 240, h + n);
                // Repaints after every shade, giving 1+2+3+4+5 = 15 frames with a 1 ms pause
                // between them.
                M.T.repaint();
                M.T.serviceRepaints();
                Thread.sleep(1);
            }
        }
    }
}
