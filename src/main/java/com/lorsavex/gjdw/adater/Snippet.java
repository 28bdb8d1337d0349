/*
 * Declares a class whose only member is an empty main method.
 */
package com.lorsavex.gjdw.adater;

public class Snippet {

    public static void main(String[] args) {
    }
}
