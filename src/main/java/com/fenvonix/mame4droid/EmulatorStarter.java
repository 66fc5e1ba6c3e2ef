package com.fenvonix.mame4droid;

final class EmulatorStarter implements Runnable {
    
	private final String romPath;
	private final String romName;
	
	EmulatorStarter(String romPath, String romName) {
		this.romPath = romPath;
		this.romName = romName;
	}
	
	public final void run() {
        Emulator.prepare();
        Emulator.init(romPath, romName);
        Emulator.lkyClrPara();
        for (int i= 0; i< Emulator.argc; i++) {
            Emulator.lkySetGamePara(Emulator.argv[i]);
        }
        Emulator.lkyStartMain();
	}
}
