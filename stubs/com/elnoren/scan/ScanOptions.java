package com.elnoren.scan;

import java.io.Serializable;

/**
 * Stand-in for the scan module's options handed to its scan screen (the module is not part of
 * this build); the stand-in screen reads none.
 */
public class ScanOptions implements Serializable {
}
