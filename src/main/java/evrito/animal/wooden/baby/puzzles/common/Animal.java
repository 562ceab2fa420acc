/*
 * Plain holder for an int id and two int image values, normal and shadow; the setters take any
 * value without checks, and each field reads 0 until it is set.
 */
package evrito.animal.wooden.baby.puzzles.common;

public class Animal
{
    private int mAnimal_ID;
    private int mImageNormal;
    private int mImageShadow;

    public int get_mAnimal_ID()
    {
        return mAnimal_ID;
    }

    public void set_mAnimal_ID(int mAnimal_ID)
    {
        this.mAnimal_ID = mAnimal_ID;
    }

    public int get_mImageNormal()
    {
        return mImageNormal;
    }

    public void set_mImageNormal(int mImageNormal)
    {
        this.mImageNormal = mImageNormal;
    }

    public int get_mImageShadow()
    {
        return mImageShadow;
    }

    public void set_mImageShadow(int mImageShadow)
    {
        this.mImageShadow = mImageShadow;
    }
}
