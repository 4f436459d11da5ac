package com.torrotro.sharkattack.conf;

// The game makes one and calls nothing on it
public class Physics {
}
