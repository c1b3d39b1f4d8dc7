/*
 * A no-argument callback; CountdownView runs one when its count ends.
 */
package com.example.leancloud;

public interface Action {
    void onAction();
}
