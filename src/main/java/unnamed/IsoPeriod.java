/*
 * Immutable year-month-day period whose text form follows ISO-8601 period notation, such as
 * "P1Y2M3D". Equality and hashing compare the three fields as a value. Deserialization maps an
 * all-zero period back to the shared ZERO instance.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class IsoPeriod extends BasePeriod implements Serializable {

    
    public static final long serialVersionUID = -8290556941213247973L;

    /** 
	 * zero period
	 */
    public static final IsoPeriod ZERO = new IsoPeriod(0, 0, 0);

    /**
     * Fields are stored exactly as given, with no normalization: 14 months stays 14 months, and
     * negative values are kept.
     */
    public final int years;
    public final int months;
    public final int days;

    /**
	 * Constructor
	 * 
	 * @param years number of years
	 * @param months number of months
	 * @param days number of days
	 */
    public IsoPeriod(int years, int months, int days){
        super();
        this.years = years;
        this.months = months;
        this.days = days;
    }

    /**
     * Maps a deserialized all-zero period back to ZERO. This keeps deserialized zero periods
     * sharing the ZERO instance.
     */
    private Object readResolve(){
        if((years | months | days) == 0){
            return ZERO;
        }

        return this;
    }

    @Override
    public boolean equals(Object o){
        if(this == o){
            return true;
        }
        if(o instanceof IsoPeriod){
            IsoPeriod other = (IsoPeriod) o;
            return this.years == other.years && this.months == other.months && this.days == other.days;
        }
        return false;
    }

    @Override
    public int hashCode(){
        // Rotating places the fields in different bit ranges. For example, (1,2,3) gives 1 + 512 +
        // 196608 = 197121.
        return this.years + Integer.rotateLeft(this.months, 8) + Integer.rotateLeft(this.days, 16);
    }

    @Override
    public String toString(){
        // Zero components are skipped, so (1,0,3) prints "P1Y3D". The all-zero case needs its own
        // string because no component would print.
        if(this.equals(ZERO)){
            return "P0D";
        }

        StringBuilder sb = new StringBuilder();
        sb.append('P');
        if(this.years != 0){
            sb.append(this.years).append('Y');
        }

        if(this.months != 0){
            sb.append(this.months).append('M');
        }

        if(this.days != 0){
            sb.append(this.days).append('D');
        }

        return sb.toString();
    }

    /**
     * Group 1 is an optional overall sign, followed by years, months, weeks and days. Each
     * component is optional and carries its own sign, and matching ignores case. Weeks have no
     * field in this class.
     */
    public static final Pattern PATTERN = Pattern.compile(
        "([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?", 
        Pattern.CASE_INSENSITIVE
    );
    
}
