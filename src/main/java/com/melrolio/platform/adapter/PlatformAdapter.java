package com.melrolio.platform.adapter;

// the build's platform: through it the game screen gets the platform's listener and billing
public class PlatformAdapter {
}
