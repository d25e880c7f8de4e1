package com.taltevo.tool;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BlutoClassLoader extends ClassLoader {

    private Map<String, Class<?>> classes = new HashMap<String, Class<?>>();
    
    
    @Override
    public String toString() {
        return BlutoClassLoader.class.getName();
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        Class c;
        if(this.classes.containsKey(name)) {
            c = this.classes.get(name);
        } else {
            byte[] classData;
            
            try {
                classData = this.loadClassData(name);
            } catch(IOException e) {
                throw new ClassNotFoundException("Class [" + name + "] could not be found", e);
            }
            c = this.defineClass(name, classData, 0, classData.length);
            this.resolveClass(c);
            this.classes.put(name, c);
        }
        return c;
    }
    
    private byte[] loadClassData(String name) throws IOException {
        BufferedInputStream in = new BufferedInputStream(ClassLoader.getSystemResourceAsStream("Bluto"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        
        BlutoRandom random = new BlutoRandom();
        for(;;) {
            int i = in.read();
            if(i == -1) break;
            // Get byte mask
            int mask = random.randomInt(0, Integer.MAX_VALUE - 1) & 0xff;
            out.write(i ^ mask);
        }
        in.close();
        
        byte[] classData = out.toByteArray();
        out.close();
        
        return classData;
    }

}
