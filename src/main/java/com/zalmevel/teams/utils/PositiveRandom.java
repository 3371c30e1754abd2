package com.zalmevel.teams.utils;

import java.util.Random;

/**
 * Random numbers that are never negative, used as request sequence ids.
 */
public class PositiveRandom extends Random {

    public long nextNonNegative() {
        return nextLong() & Long.MAX_VALUE;
    }
}
