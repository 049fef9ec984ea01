/*
 * A game entry holding a name and an icon string.
 */
package com.norvenor.live.wallpapers.network.entity;

public class GameBean {
    public String name;
    public String icon;
}
