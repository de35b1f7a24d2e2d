/*
 * Declares two engine slot constants, NORMAL and TSUME.
 */
package com.zalrezo.sdroid2.engine;

public enum EngineSlot { NORMAL, TSUME }
