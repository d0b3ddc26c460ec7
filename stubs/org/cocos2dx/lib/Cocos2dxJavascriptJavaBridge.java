/*
 * Stand-in for the Cocos engine's JS bridge (org.cocos2dx.lib): there is no JS engine, so each
 * script handed to the game is printed, one a line.
 */
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        System.out.println(value);
    }
}
