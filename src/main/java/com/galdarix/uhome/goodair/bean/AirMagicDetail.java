package com.galdarix.uhome.goodair.bean;

/**
 * Details of an air magic cube's readings; only its type is used.
 */
public class AirMagicDetail {
}
