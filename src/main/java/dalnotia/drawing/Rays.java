/*
 * Keeps numRays directions from the origin, each with an angle and a length, for laying out faces;
 * norm wraps every index, so any int selects a ray.
 */
package dalnotia.drawing;

import java.awt.geom.Point2D;

/*

  Manage ray layout of faces
 
*/

public class Rays{
    
    private int numRays;
    private double Angle[], Len[];
    
    public Rays(int numRays){
        this.numRays = numRays;
        Angle = new double[numRays];
        Len = new double[numRays];
        
        // Angles step down from 2π: with 4 rays they are 2π, 3π/2, π and π/2, turning clockwise in
        // standard axes. Lengths start at 0.
        double delta = 2*Math.PI/numRays;
        
        int r;
        for( r=0; r<numRays; r++ ){
            Angle[r] = 2 * Math.PI - r * delta; // angles in opposite direction
            Len[r] = 0;
        }
    }
    
    public int getNumRays(){
        return numRays;
    }
    
    public double getAngle(int r){
        return Angle[norm(r)];
    }
    
    public double getLen(int r){
        return Len[norm(r)];
    }
    
    /**
     * Converts polar to Cartesian: a ray at angle π/2 with len 2 gives about (0, 2).
     */
    public Point2D getPoint(int r, double len){
        return new Point2D.Double(len*Math.cos( Angle[norm(r)] ), len*Math.sin( Angle[norm(r)] ) );
    }
    
    public Point2D getEndPoint(int r){
        return getPoint(r, Len[norm(r)]);
    }
    
    public void setAngle(int r, double theta){
        Angle[norm(r)] = theta;
    }
    
    public void setAngle(int r, Point2D pt){
        // atan2 gives the direction of pt from the origin, in (-π, π].
        setAngle(r, Math.atan2( pt.getY(), pt.getX() ) );
    }
    
    public void setLen(int r, double len){
        Len[norm(r)] = len;
    }
    
    // set origin of rays
    public void setOrigin(Point2D pt){
        // NYI
    }
    
    // wrap any ray index, negative ones included, into [0, numRays)
    private int norm(int r){
        // With 6 rays, -1 becomes (-1 + 6) % 6 = 5 and 7 becomes 1; with 0 rays the % throws
        // ArithmeticException.
        return ((r % numRays) + numRays) % numRays;
    }
    
    // test program
    public static void main(String args[]){
        
        System.out.println("begin...");
        
        System.out.println("Creating 6 rays...");
        Rays rays = new Rays(6);
        
        int r;
        for( r=0; r<6; r++ ){
            System.out.println( new StringBuffer("r=").append(r).append(" angle=").append( rays.getAngle(r) ).append(" len=").append( rays.getLen(r) ).toString() );
            System.out.println( new StringBuffer("endpoint = ").append( rays.getPoint(r,1.0) ).toString() );
        }		  
        
        System.out.println("end...");
    }
}
