/*
 * A KGApplication subclass that adds no members of its own.
 */
package com.zaltatro.android.app;

public class HDApplication extends KGApplication {
    
}
