/*
 * A response wrapper holding a status code and a list of typed items.
 */
package com.norvenor.live.wallpapers.network.entity;

import java.util.List;

public class ListResponse<T> {
    public int code;
    public List<T> data;
}
