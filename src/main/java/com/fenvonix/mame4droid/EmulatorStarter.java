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
        for (int i= 0; i< Emulator.gameParamCount; i++) {
            Emulator.lkySetGamePara(Emulator.gameParams[i]);
        }
        Emulator.lkyStartMain();
	}
}
