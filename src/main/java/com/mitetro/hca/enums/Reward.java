/*
 * Fixed set of six reward kinds; ordinals follow declaration order, DEFAULT_REWARD first.
 */
package com.mitetro.hca.enums;

public enum Reward {

    DEFAULT_REWARD,
    MONEY_REWARD,
    MOVIE_REWARD,
    ENTERTAINMENT_REWARD,
    GAME_REWARD,
    FOOD_REWARD
}
