/*
 * Two plain public totals that stay 0 until set.
 */
package com.valrera.android.xsbusi.module;

/**
 * The player's bean total (amount) and fu quan total (fjAmount).
 */
public class UserAccount {
    public int amount;
    public int fjAmount;
}
