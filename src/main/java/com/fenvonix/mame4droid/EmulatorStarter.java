/*
 * Starts the native emulator in a fixed order: prepare, init with the lib and roms directories,
 * clear the game parameters, pass each parameter, then start the main loop.
 */
package com.fenvonix.mame4droid;

final class EmulatorStarter implements Runnable {
    
	private final String libDir;
	private final String romsDir;
	
	EmulatorStarter(String libDir, String romsDir) {
		this.libDir = libDir;
		this.romsDir = romsDir;
	}
	
	public final void run() {
        Emulator.prepare();
        Emulator.init(libDir, romsDir);
        Emulator.lkyClrPara();
        // Emulator.argc entries are read from argv, so argv must hold at least that many.
        for (int i= 0; i< Emulator.argc; i++) {
            Emulator.lkySetGamePara(Emulator.argv[i]);
        }
        Emulator.lkyStartMain();
	}
}
