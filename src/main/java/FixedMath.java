//使用整数进行定点运算
public abstract class FixedMath {
    //小数点的位数
    private static  int SHIFT = 12;
    //1的定点表示
    private static  int ONE;

    private static  int MASK;

    private static  int zero;
    //π的定点表示
    private static int PI ;

    private static int[] expTable;
    //半转弯
    private static int halfTurn;
    //返回两数中的较大值
    private static  int max(int a, int b){return a >= b ? a : b;}
    //定点乘法
    private static int fixedMul(int a,int b)
    {
        // A value with no fraction bits takes a shortcut: its integer part times the other
        // operand. For example 2.0 (8192) times 1.5 (6144) gives 2*6144 = 12288, which is 3.0.
        // Zero also takes this path.
        boolean isNegative=false;
        int tempshift=SHIFT;
        int tempMASK=MASK;

        if ((a & MASK)==0){
            return (a>>tempshift)*b;
        }

        if((b & tempMASK)==0){
            return (b>>tempshift)*a;
        }

        if(((a<0)&&(b>0))||((a>0)&&(b<0))){
            isNegative=true;
        }
        a=a<0?-a:a;
        b=b<0?-b:b;

        // Both operands lose one fraction bit per pass until the partial products fit in 31 bits.
        // The shift after the products (c<<=) puts the scale back.
        while(max(a,b)>=(1<<(31-tempshift))){
            a>>=1;
            b>>=1;
            tempshift--;
            tempMASK>>=1;
        }

        // Each operand is split into integer and fraction parts, and the four partial products are
        // summed, each rescaled. A sum that wraps negative throws.
        int c=(((a>>tempshift)*(b>>tempshift))<<tempshift)
               +(((a&tempMASK)*(b&tempMASK))>>tempshift)
               +(((a&~tempMASK)*(b&tempMASK))>>tempshift)
               +(((a&tempMASK)*(b&~tempMASK))>>tempshift);
        c<<=(SHIFT-tempshift);

        if(c<0){throw new ArithmeticException("Overflow");}
        if(isNegative){return (-c);}
        else{return c;}

    }

    /**
     * Computes (a<<SHIFT)/b after stripping signs, so 1.0 (4096) over 1.5 (6144) gives
     * 16777216/6144 = 2730, about 0.666. Any exception inside, such as division by zero, is
     * printed and 0 is returned.
     */
    private static int fixedDiv(int a,int b)
    {
        boolean isNegative=false;
        int quotient=0,tempshift=SHIFT;
        int c=0;
        try{


        if(b==ONE){return a;}

        if((b&MASK)==0){return a/(b>>tempshift);}

        if((a<0&&b>0)||(a>0&&b<0)){
            isNegative=true;
        }

        a=a<0?-a:a;
        b=b<0?-b:b;

        while(max(a,b)>=(1<<(31-tempshift))){
            a>>=1;
            b>>=1;
            tempshift--;
        }

        quotient=(a<<tempshift)/b;
        c=quotient<<(SHIFT-tempshift);

        }
        catch(Exception r){
            r.printStackTrace();
        }


        if(isNegative){return -c;}
        else{return c;}

    }

    public static int abs(int a){return a>=0?a:(-a);}
    //开平方
    private static int sqrt(int x){
        // Newton's method on fixed values. It starts at (x+1.0)/2 and then averages a with x/a for
        // 16 passes. For x = 4.0 (16384) it starts at 10240 and the first pass gives 8396, nearing
        // 8192.
        if(x<zero)
	        throw new ArithmeticException("Bad Input");

        if (x==zero)
	        return zero;

        int a=(x+ONE)>>1;  //除以二
        int b;
        for (b=0;b<16;b++)   //牛顿迭代
	        a=(a+fixedDiv(x,a))>>1;
        if(a<0)
            throw new ArithmeticException("Overflow");
        return a;
    }
    //定点正弦，参数为定点弧度
    public static int sin(int angle)
    {
        //先将弧度转换为角度
        int newAngle = fixedMul(angle, fixedDiv(180 << SHIFT, halfTurn));
        // The angle is now in fixed degrees. It is reduced to [0, 360) and then folded into
        // -90..90, so that one odd polynomial covers every quadrant: 150 becomes 30 and 300
        // becomes -60.
        int tempAngle = newAngle % (360 << SHIFT);
        if(tempAngle < 0)
            tempAngle = (360 << SHIFT) + tempAngle;
        if(tempAngle >= 90 << SHIFT && tempAngle < 270 << SHIFT)
            tempAngle = (180 << SHIFT) - tempAngle;
        else
        if(tempAngle >= 270 << SHIFT && tempAngle < 360 << SHIFT)
            tempAngle = -((360 << SHIFT) - tempAngle);
        //按90度归一化
        int x = tempAngle / 90;
        int xsqr = fixedMul(x, x);
        // 多项式逼近
        int sinValue = fixedMul(fixedMul(fixedMul(fixedMul(-18, xsqr) + 326, xsqr) - 2646, xsqr) + 6434, x);
        return sinValue;
    }
    //计算cos值
    public static int cos(int angle){
        return sin(halfTurn / 2 - angle);
    }
    //开方计算
    public static long isqrt(long a)
    {
      // Integer square root of a plain long, not a fixed value. b steps down through the even
      // powers of two from 2^62, and x ends as the floor of the root, so 10 gives 3. A negative
      // input gives 0.
      long x = 0L;
      for(long b = 0x4000000000000000L; b > 0L; b >>= 2)
        if(a >= x + b)
        {
          a -= x + b;
          x = (x >> 1) + b;
        } else
        {
          x >>= 1;
        }

      return x;
    }
    //计算三角函数的反函数
    public static int atan2(int y,int x)
    {
        // Returns whole degrees, not a fixed value, with signs opposite to the usual convention: x
        // = 0 with y > 0 gives 270, and y = x = ONE gives about -45.
        if(x == 0 && y == 0)
            return 0;
        if(x == 0){
            if(y > 0)
                return 270;
            else
                return 90;
        }
        if(y == 0)
        {
            if(x > 0)
                return 0;
            else
                return 180;
        }
        int t = fixedDiv(y, x);
        // Turns the tangent t into t/sqrt(1+t*t), whose magnitude is at most ONE. Rounding beyond
        // that is rejected. Past a tangent of 64 that is ONE to the last bit, and t*t would overflow.
        int at = abs(t) > (64 << SHIFT) ? (t > 0 ? ONE : -ONE) : fixedDiv(t, sqrt(ONE + fixedMul(t, t)));
        if(abs(at) > ONE)
            throw new ArithmeticException("Bad Input");
        boolean isNegative = false;
        if(at < 0)
            isNegative = true;
        if(at < 0)
            at = -at;
        // The polynomial times sqrt(1 - at) approximates acos(at) in fixed radians, so subtracting
        // it from π/2 gives asin(at).
        int ans = fixedMul(fixedMul(fixedMul(fixedMul(35, at) - 146, at) + 347, at) - 877, at) + 6434;
        ans = halfTurn / 2 - fixedMul(sqrt(ONE - at), ans);
        if(isNegative)
            ans = -ans;
        // 25736 is 2·PI in fixed form, so this converts fixed radians to degrees: π/4 (3217) gives
        // 1158120/25736 = 45.
        ans = (ans * 360) / 25736;
        // ans carries the sign of y/x. For x > 0 the result is -ans and for x < 0 it is 180 - ans,
        // so y = ONE with x = -ONE gives about 225.
        if(y < 0 && x > 0)
            return -ans;
        if(y < 0 && x < 0)
            return 180 - ans;
        if(y > 0 && x < 0)
            return 180 - ans;
        if(y > 0 && x > 0)
            return -ans;
        return ans;
    }
    static {
        // ONE is 1<<SHIFT, and PI is π scaled by 4096. halfTurn, used by sin, cos and atan2, is
        // set to PI.
        SHIFT = 12;
        ONE = 4096;
        MASK = (1 << SHIFT) - 1;
        zero = 0;
        PI = 12868;
        expTable = (new int[] {
            ONE, 11134, 30266, 82270, 223636
        });
        halfTurn = PI;
    }
}
