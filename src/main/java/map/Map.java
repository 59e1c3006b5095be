/*
 * Keeps a terrain height grid with one extra row and column, plus a seeded random source that
 * generators draw from through irandom. The constructor derives power-of-two block counts from the
 * dimensions, allocates the grid and seeds from the clock; clear fills it with UNDEFINED. The
 * measure methods scan only the first height rows and width columns, leaving out the extra edge,
 * and store their results in the public groundZero, landPixel, minHeight and maxHeight fields.
 * getMarkerMap allocates a zeroed grid of the same shape on first use.
 */
package map;

import java.awt.Image;
import java.util.Random;

public class Map
{
/**
 * clear() fills every cell with it to mark heights not yet set.
 */
public static final int UNDEFINED = Integer.MIN_VALUE;
protected Random    randomizer;
protected long      randSeed;
protected Image     image;
public    int[][]   cell;
public    int[][]   marker;
public    int       width;
public    int       height;
public    int       blockSize;
public    int       blocksW;
public    int       blocksH;
public    int       groundZero;
public    int       minHeight;
public    int       maxHeight;
public    int       landPixel;


public Map(int width, int height)
{
    this.width=width;
    this.height=height;
    // largest power of two dividing each dimension
    blocksW=1;
    while (width%(blocksW*2)==0) blocksW*=2;
    blocksH=1;
    while (height%(blocksH*2)==0) blocksH*=2;
    // With width 96 and height 64 the loops give 32 and 64, so blockSize is 32, the largest square
    // block that tiles both axes.
    blockSize=Math.min(blocksW, blocksH);
	cell=new int[height+1][width+1];
	randomize();
} // Map(...)


public void clear()
{
	for(int i=0; i<=height; i++) for(int j=0; j<=width; j++) cell[i][j]=UNDEFINED;
} // clear();


public int[][] cloneCells()
{
	int[][] clones=new int[height+1][width+1];
	for (int i=0; i<=height; i++) for (int j=0; j<=width; j++) clones[i][j]=cell[i][j];
	return clones;
} // cloneCells()


public void randomize()
{
    // The modulo keeps the seed non-negative and below Integer.MAX_VALUE, and getMapId returns it,
    // so passing that id to randomize(int) restarts the same random sequence.
    randSeed=System.currentTimeMillis()%Integer.MAX_VALUE;
    randomizer=new Random(randSeed);
} // randomize()


public void randomize(int randSeed)
{
    this.randSeed=randSeed;
    randomizer=new Random(randSeed);
} // randomize(int)


public int irandom(int upperbound)
{
    // upperbound must be non-zero, as a remainder by zero throws ArithmeticException.
    return Math.abs(randomizer.nextInt())%upperbound;
} // irandom(int)


public int irandom(int lowerbound, int upperbound)
{
    return lowerbound + Math.abs(randomizer.nextInt())%(upperbound-lowerbound);
} // irandom(int, int)


public long getMapId()
{
    return randSeed;
} // getMapId()

public Image getImage()
{
    return image;
} // getImage()


public void setImage(Image img)
{
    image=img;
} // setImage(Image)


public void measureTerrain(int groundZero)
{
	int ph;
	landPixel=0;
	maxHeight=Integer.MIN_VALUE;
	minHeight=Integer.MAX_VALUE;
	this.groundZero=groundZero;
	for (int i=0; i<height; i++) for (int j=0; j<width; j++) {
		ph=cell[i][j];
		// Cells at or above groundZero count as land; minHeight and maxHeight keep their start
		// values when width or height is 0.
		if (ph>=groundZero) landPixel++;
		maxHeight=Math.max(maxHeight, ph);
		minHeight=Math.min(minHeight, ph);
	}
} // measureTerrain(int)


public void measureTerrain()
{
	int ph;
	maxHeight=Integer.MIN_VALUE;
	minHeight=Integer.MAX_VALUE;
	for (int i=0; i<height; i++) for (int j=0; j<width; j++) {
		ph=cell[i][j];
		maxHeight=Math.max(maxHeight, ph);
		minHeight=Math.min(minHeight, ph);
	}
} // measureTerrain()


public void measureLand(int groundZero)
{
	int ph;
	landPixel=0;
	this.groundZero=groundZero;
	for (int i=0; i<height; i++) for (int j=0; j<width; j++) {
		ph=cell[i][j];
		if (ph>=groundZero) landPixel++;
	}
} // measureLand(int)


public int [][] getMarkerMap()
{
	if (marker==null) {
		marker=new int[height+1][width+1];
		for(int i=0; i<=width; i++) marker[0][i]=0;
		for(int i=1; i<=height; i++) System.arraycopy(marker[0], 0, marker[i], 0, width+1);
	}
	return marker;
} // getMarkerMap()


}
