// Stand-in for the Apollo engine native library: empty, so System.loadLibrary("apollo") succeeds.
