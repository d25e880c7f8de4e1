/*
 * Holds one chunk of a file: its bytes, its name, its position index and its hash.
 */
package com.telmebex.upload;

/**
 * 文件碎片
 */
public class FilePart
{
    /**
     * Has null data, name and hash and an index of -1.
     */
    public static final FilePart EMPTY = new FilePart();

    private byte[] data;
    private String name;
    private int index;
    private String hash;

    public FilePart()
    {
        // The index -1 marks a part not yet filled in; readChunk sets every field through the
        // setters.
        this(null, null, -1, null);
    }

    public FilePart(String name, byte[] data, int index, String hash)
    {
        this.data = data;
        this.name = name;
        this.index = index;
        this.hash = hash;
    }

    public byte[] getData()
    {
        return data;
    }

    public String getName()
    {
        return name;
    }

    public int getIndex()
    {
        return index;
    }

    public String getHash()
    {
        return hash;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }
}
