package com.galdarix.uhome.goodair.data.bean.message;

/**
 * Part of a message body; only its type is used.
 */
public class MessageTitle {
}
