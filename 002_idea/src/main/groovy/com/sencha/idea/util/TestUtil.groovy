/*
 * Times one closure call by wall clock and prints the elapsed seconds.
 */
package com.sencha.idea.util

public class TestUtil {
    public static void profile(Closure closure) {
        long start = System.currentTimeMillis()
        closure.call()
        long end = System.currentTimeMillis()
        double time = (end - start) / 1000.0
        println("Took ${time} seconds")
    }
}
