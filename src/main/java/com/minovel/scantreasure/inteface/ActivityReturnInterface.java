/*
 * Single-method callback that hands an implementer one boolean result, named save.
 */
package com.minovel.scantreasure.inteface;

public interface ActivityReturnInterface {
    void setReturnResultActivity(boolean save);
}
