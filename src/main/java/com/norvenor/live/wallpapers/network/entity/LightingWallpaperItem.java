package com.norvenor.live.wallpapers.network.entity;

// A response that the app does not read yet.
public class LightingWallpaperItem {
}
