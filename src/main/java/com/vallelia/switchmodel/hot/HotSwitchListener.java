/*
 * An empty listener type that declares no methods.
 */
package com.vallelia.switchmodel.hot;

public interface HotSwitchListener {
    
}
