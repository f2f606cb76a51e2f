/*
 * Static lookup tables: 23 integer pairs under colors and the raw resource IDs of six game music
 * tracks.
 */
package com.renmevan.jumpcubejump.model;

import com.renmevan.jumpcubejump.R;

public class Data {

    /**
     * Each of the last eleven rows repeats one of rows two through twelve with its two values
     * swapped, in the same order; the first row has no swapped twin.
     */
    public static final int[][] colors = {
            {-1336832, -7511295},
            {-6160245, -9961383},
            {-6160347, -9961448},
            {-2096958, -8781718},
            {-5111553, -10289007},
            {-11386113, -14081662},
            {-15962625, -16504221},
            {-37866, -8440309},
            {-57337, -7466492},
            {-65520, -8454136},
            {-16727718, -16748492},
            {-3766528, -12834560},
            {-9961383, -6160245},
            {-9961448, -6160347},
            {-8781718, -2096958},
            {-10289007, -5111553},
            {-14081662, -11386113},
            {-16504221, -15962625},
            {-8440309, -37866},
            {-7466492, -57337},
            {-8454136, -65520},
            {-16748492, -16727718},
            {-12834560, -3766528}
    };

    public static final int gameMusic[] = {
            R.raw.music_game_1,
            R.raw.music_game_2,
            R.raw.music_game_3,
            R.raw.music_game_4,
            R.raw.music_game_5,
            R.raw.music_game_6
    };
}
