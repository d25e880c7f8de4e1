package com.taltevo.tool;

public class BlutoAccessor {
    Bluto bluto;
    
    public BlutoAccessor() {
        this.bluto = new Bluto();
    }
    
    public byte[] get(BlutoMixer mixer) {
        return this.bluto.get(mixer);
    }
    
}
