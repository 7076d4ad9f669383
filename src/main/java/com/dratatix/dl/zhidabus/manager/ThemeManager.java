/*
 * Supplies the top drawable, bottom drawable and text colour for five colour themes, each with
 * five variants, looked up by theme number and variant index. The single instance is made on the
 * first getInstance call. All three getters index tables in the same theme-major order, so one
 * pair of numbers selects the three parts of one variant.
 */
package com.dratatix.dl.zhidabus.manager;

import android.graphics.Color;

import com.dratatix.dl.zhidabus.R;

public class ThemeManager {

    private static ThemeManager instance;
    private ThemeManager(){

    }
    private int[] redTop = { R.drawable.red_1_top, R.drawable.red_2_top,
            R.drawable.red_3_top, R.drawable.red_4_top, R.drawable.red_5_top };
    private int[] redBottom = { R.drawable.red_1_bottom,
            R.drawable.red_2_bottom, R.drawable.red_3_bottom,
            R.drawable.red_4_bottom, R.drawable.red_5_bottom };
    /**
     * Text colours are hex strings parallel to the top and bottom arrays of the same colour, so
     * index i of each belongs to the same variant.
     */
    private String[] redText = { "#e86565", "#de8266", "#dd5963", "#dc765d", "#dc545a" };
    private int[] orangeTop = { R.drawable.orange_1_top,
            R.drawable.orange_2_top, R.drawable.orange_3_top,
            R.drawable.orange_4_top, R.drawable.orange_5_top };
    private int[] orangeBottom = { R.drawable.orange_1_bottom,
            R.drawable.orange_2_bottom, R.drawable.orange_3_bottom,
            R.drawable.orange_4_bottom, R.drawable.orange_5_bottom };
    private String[] orangeText = { "#d89640", "#cea45c", "#cb8f53", "#d1ad52",
            "#d3aa68" };
    private int[] greenTop = { R.drawable.green_1_top, R.drawable.green_2_top,
            R.drawable.green_3_top, R.drawable.green_4_top, R.drawable.green_5_top };
    private int[] greenBottom = { R.drawable.green_1_bottom,
            R.drawable.green_2_bottom, R.drawable.green_3_bottom,
            R.drawable.green_4_bottom, R.drawable.green_5_bottom };
    private String[] greenText = { "#50a453", "#60aa7e", "#74a868", "#78af7b",
            "#5ea87d" };
    private int[] purpleTop = { R.drawable.purple_1_top,
            R.drawable.purple_2_top, R.drawable.purple_3_top,
            R.drawable.purple_4_top, R.drawable.purple_5_top };
    private int[] purpleBottom = { R.drawable.purple_1_bottom,
            R.drawable.purple_2_bottom, R.drawable.purple_3_bottom,
            R.drawable.purple_4_bottom, R.drawable.purple_5_bottom };
    private String[] purpleText = { "#d179e5", "#d180d0", "#a17ec2", "#be87cb",
            "#c986c2" };
    private int[] blueTop = { R.drawable.blue_1_top, R.drawable.blue_2_top,
            R.drawable.blue_3_top, R.drawable.blue_4_top,
            R.drawable.blue_5_top };
    private int[] blueBottom = { R.drawable.blue_1_bottom,
            R.drawable.blue_2_bottom, R.drawable.blue_3_bottom,
            R.drawable.blue_4_bottom, R.drawable.blue_5_bottom };
    private String[] blueText = { "#5680cc", "#6696d2", "#7781c9", "#59a1d3",
            "#7191c0" };

    // 按主题分组存放，第一维下标为主题编号
    private int[][] top = { redTop, orangeTop, greenTop, purpleTop, blueTop };
    /**
     * These grouped tables must stay below the per-colour arrays: instance initializers run in
     * textual order, so the colour arrays are already filled when they are read here. Theme
     * numbers are 0 red, 1 orange, 2 green, 3 purple, 4 blue.
     */
    private int[][] bottom = { redBottom, orangeBottom, greenBottom, purpleBottom, blueBottom };
    private String[][] color = { redText,orangeText,greenText,purpleText,blueText };


    public static ThemeManager getInstance(){
        if (instance == null){
            instance = new ThemeManager();
        }

        return instance;
    }

    public int getTop(int themeId,int index){

        // themeId and index must each be 0 to 4; a value outside that range throws
        // ArrayIndexOutOfBoundsException.
        return top[themeId][index];
    }

    public int getBottom(int themeId,int index){
        return bottom[themeId][index];
    }

    public int getColor(int themeId,int index){
        // Color.parseColor turns the hex string into an ARGB int with full alpha, e.g. theme 0,
        // index 0 gives #e86565 as 0xFFE86565.
        return Color.parseColor(color[themeId][index]);
    }
}
