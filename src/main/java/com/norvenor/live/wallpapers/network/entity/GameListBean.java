/*
 * Holds one numeric id, read through getId().
 */
package com.norvenor.live.wallpapers.network.entity;

public class GameListBean {
    public int id;

    public int getId() {
        return id;
    }
}
