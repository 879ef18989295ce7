package com.galdarix.uhome.base.channel;

/**
 * Receiver of the raw messages a native module delivers; mid is the module's id.
 */
public interface MessageChannel {
    void receiveRaw(int mid, String raw);
}
