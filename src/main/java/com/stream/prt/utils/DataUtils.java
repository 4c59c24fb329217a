package com.stream.prt.utils;

/********************************************************<br/>
* <h4>解析数据工具类</h4><br/>
* 操作网络序(大端) <br/>
* 支持基本类型和 byte[] 之间的数据转换<br/>
* **************************************************<br/>*/
public class DataUtils
{
    /** byte 的字节长度*/
    public static final int byte_len  = 1;
    /** short 的字节长度*/
    public static final int short_len = 2;
    /** int   的字节长度*/
    public static final int int_len   = 4;
    /** long  的字节长度*/
    public static final int long_len  = 8; 
    /** 16进制字符的数组形式 */
    private static final char[] HEX_CHAR ={
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /***********
     * 8位值数值转换  **********/
    // ***********
    /**
     * 获取一个8位的无符号值
     * @param data 8位数字
     * @return 无符号的8位值对应的有符号值
     */
    public static int getUnsignedByte( byte data )
    {
        // Masking stops sign extension: byte -1 (0xFF) becomes 255.
        return data & 0xFF;
    }

    // ***********
    /**
     * 获取16位的无符号值
     * @param data 16位的数据
     * @return 无符号的16位值对应的有符号值
     *           **********/
    public static int getUnsignedShort( short data )
    {
        // short -2 (0xFFFE) becomes 65534.
        return data & 0xFFFF;
    }

    // ***********
    /**
     * 获取32位整型的无符号值
     * @param data 32位数字
     * @return 无符号的32位值对应的有符号值
     *           **********/
    public static long getUnsignedInt( int data )
    {
        // The L suffix makes the mask a long; with an int mask, -1 would stay -1. With it, -1
        // becomes 4294967294 + 1 = 4294967295.
        return data & 0xFFFFFFFFL;
    }

    // ***********
    /**
     * 获取一个字节数据
     * @param bytes 字节数据
     * @param from 开始位置
     * @return byte 数据
     *                        **********/
    public static byte getByte( byte[] bytes, int from )
    {
        return bytes[ from ];
    }

    // ***********
    /**
     * 获取一个16位的数
     * @param bytes 传入的字节数组
     * @param from 开始位置
     * @return short 数据
     *                        *********/
    public static short getShort( byte[] bytes, int from )
    {

        // Big-endian: {0x12,0x34} gives 0x1234. Every get/put here needs the whole field inside
        // the array, or it throws ArrayIndexOutOfBoundsException.
        short result = (short) ( ( bytes[ from ] & 0xFF ) << 8 );
        result = (short) ( result | ( bytes[ from + 1 ] & 0xFF) );
        // The cast back to short keeps the sign, so {0xFF,0xFE} gives -2. getUShort returns 65534
        // for the same bytes.
        result = (short) ( result & 0xFFFF );
        return result;
    }

    // ***********
    /**
     * 获取一个整型(int)的值
     * @param bytes 传入的字节数组
     * @param from 开始位置
     * @return int 数据
     *                        *********/
    public static int getInt( byte[] bytes, int from )
    {

        int result = 0;
        // A first byte of 0x80 or more gives a negative int, so {0xFF,0xFF,0xFF,0xFE} is -2.
        result = ( bytes[ from + 0 ] & 0xFF ) << 24;
        result = result | ( ( bytes[ from + 1 ] & 0xFF ) << 16 );
        result = result | ( ( bytes[ from + 2 ] & 0xFF ) << 8 );
        result = result |   ( bytes[ from + 3 ] & 0xFF );
        return result;
    }

    /**
     * 获取long类型的值
     * @param bytes 传入的字节数组
     * @param from 开始位置
     * @return long 数据
     *                        **/
    public static long getLong( byte[] bytes, int from )
    {
        long result = 0;
        // i runs 0, 8, ..., 56, so the first byte lands in bits 56-63. The byte is cast to long
        // before shifting, because an int shift count is taken mod 32.
        for( int i = 0; i <= 56; i += 8 )
            result |= ( (long) ( bytes[ from++ ] & 0xFF ) ) << ( 56 - i );
        return result;
    }

    // ********************************************************************************
    // 写到字节数组里面
    // ********************************************************************************
    /**
     * 向字节数组里面写有符号的1个字节空间的值
     * @param value byte 值
     * @param dest 数据写入字节数组,返回byte[]的时候OUT使用
     * @param from 从哪个位置开始放
     * @return 下一个要开始写的位置
     *                                                                                   **/
    public static int putByte(  byte value, byte[] dest, int from )
    {
        // Each put returns the index after the last byte written, so calls chain: putInt(v, buf,
        // putShort(s, buf, 0)) fills bytes 0-5.
        dest[ from++ ] = value;
        return from;
    }

    // ***********
    /**
     * 向字节数组里面写有符号的2个字节空间的值
     * @param value short 值
     * @param dest 数据写入字节数组
     * @param from 从哪个位置开始放
     * @return 下一个要开始写的位置 
     *                                                                                   *******/
    public static int putShort( short value, byte[] dest, int from )
    {
        // High byte first: 0x1234 writes {0x12,0x34}. A negative short still yields 0xFF on top,
        // because it is widened to int before masking.
        dest[ from++ ] = (byte)( ( value & 0xFF00 ) >> 8 );
        dest[ from++ ] = (byte)( value & 0x00FF );
        return from;
    }

    // ***********
    /**
     * 向字节数组里面写有符号的4个字节空间的值
     * @param value int
     * @param dest 数据写入字节数组
     * @param from 从哪个位置开始放
     * @return 下一个要开始写的位置
     *                                                                                   ********/
    public static int putInt( int value,  byte[] dest,  int from )
    {
        // Big-endian: 0x12345678 writes {0x12,0x34,0x56,0x78}.
        dest[ from++ ] =(byte) ( value >>>  24 );
        dest[ from++ ] =(byte) ( ( value >> 16 ) & 0x000000FF );
        dest[ from++ ] =(byte) ( ( value >> 8 )  & 0x000000FF );
        dest[ from++ ] =(byte)( value & 0x000000FF );
        return from;
    }

    // ***********
    /**
     * 向字节数组里面写有符号的8个字节空间的值
     * @param value long 值
     * @param dest 数据写入字节数组
     * @param from 从哪个位置开始放
     * @return 下一个要开始写的位置
     
     * *********************/
    public static int putLong( long value, byte[] dest,  int from )
    {
        for( int i = 0; i < long_len; i++ )
        {
            // Byte i takes bits (7-i)*8 upward, so 0x0102030405060708L writes {1,2,3,4,5,6,7,8}.
            dest[ from++ ]=( byte )( ( ( value >> ( long_len - i - 1 ) * 8 ) & 0x00000000000000FFL ) );
        }
        return from;
    }

    // ********************************************************************************
    // 获取无符号部分数据
    // ********************************************************************************
    /**
     * 获取无符号的1个字节
     * @param bytes 数据字节数组
     * @param from 从那个位置开始获取
     * @return 返回值
     
     * **************/
    public static short getUByte( byte[] bytes, int from )
    {
        // Returns 0..255 in a short, so 0xFF reads as 255, not -1.
        return ( short ) ( bytes[ from ] & 0xFF );
    }

    // ***********
    /**
     * 获取一个无符号的2个字节
     * @param bytes 数据字节数组
     * @param from 从那个位置开始获取
     * @return 返回值
     *                        **/
    public static int getUShort( byte[] bytes, int from )
    {
        int result = 0;
        // The result stays an int, so {0xFF,0xFE} gives 65534.
        result = ( bytes[ from ] & 0xFF ) << 8;
        result = result | ( bytes[ from + 1 ] &0xFF );
        result = result & 0xFFFF;
        return result;
    }

    // ***********
    /**
     * 获取一个无符号4个字节的数
     * @param bytes 数据字节数组
     * @param from 从那个位置开始获取
     * @return 返回值
     *                        **/
    public static long getUInt( byte[] bytes, int from )
    {
        long result = 0;
        // Only the first byte needs the long cast: as an int, 0x80 << 24 would go negative. The
        // other shifts stay below bit 31. {0xFF,0xFF,0xFF,0xFE} gives 4294967294.
        result = ( long )( bytes[ from + 0 ] & 0xFF ) << 24;
        result = result | ( ( bytes[ from + 1 ] & 0xFF ) << 16 );
        result = result | ( ( bytes[ from + 2 ] & 0xFF ) << 8 );
        result = result | ( bytes[ from + 3 ] & 0xFF );
        result = result & 0xFFFFFFFFL;
        return result;
    }

    // ********************************************************************************
    // 写到字节数组里面
    // ********************************************************************************
    /**
     * 向字节数组里面写无符号的1个字节空间的值
     * @param value short 值
     * @param dest 数据写入字节数组
     * @param from 从哪个位置开始放
     * @return 下一个要开始写的位置
     *                        **/
    public static int putUByte( short value, byte[] dest,  int from )
    {
        // Only the low eight bits are kept: 255 writes 0xFF, and 256 writes 0x00.
        dest[ from++ ] = (byte) ( value & 0x00FF );
        return from;
    }

    // ***********
    /**
     * 向字节数组里面写无符号的2个字节空间的值
     * @param value int 值
     * @param dest 数据写入字节数组
     * @param from 从哪个位置开始放
     * @return 下一个要开始写的位置
     *                        **/
    public static int putUShort( int value, byte[] dest,  int from )
    {
        // Bits above 16 are dropped, so 65536 writes {0,0}.
        dest[ from++ ] = (byte) ( ( value & 0xFF00 ) >> 8 );
        dest[ from++ ] = (byte) ( value & 0x00FF );
        return from;
    }

    // ***********
    /**
     * 向字节数组里面写无符号的4个字节空间的值
     * @param value long uint值
     * @param dest 数据写入字节数组
     * @param from 从哪个位置开始放
     * @return 下一个要开始写的位置
     *                        **/
    public static int putUInt( long value, byte[] dest,  int from )
    {
        // Only the low 32 bits of value are written; 4294967294L writes {0xFF,0xFF,0xFF,0xFE}.
        dest[ from++ ] =(byte) ( value >>> 24 & 0xFF );
        dest[ from++ ] =(byte) ( value >> 16 & 0x00FF );
        dest[ from++ ] =(byte) ( value >> 8 & 0x0000FF );
        dest[ from++ ] =(byte) ( value & 0x000000FF );
        return from;
    }

    // ***********
    /**
     * 比较数组内容
     * @param array1 比较数组1
     * @param from1 数组1 开始值
     * @param array2 比较数组2
     * @param from2 数组2 开始值
     * @param compareLen 比较长度
     * @return 返回是否相等
     * *******/
    public static boolean compareArray( byte[] array1, int from1, byte[] array2, int from2, int compareLen )
    {
        int len1 = array1.length;
        int len2 = array2.length;
        // A window past either end returns false instead of throwing. A compareLen of 0 or less
        // returns true once these checks pass.
        if( from1 + compareLen > len1 )
            return false;
        if( from2 + compareLen > len2 )
            return false;
        for( int i = 0; i < compareLen; i++ )
        {
            if( array1[ from1++ ] != array2[ from2++ ] )
                return false;
        }
        return true;
    }

    // ***********
    /**
     * 获取一个字节数据的小写16进制数组
     * @param  data 数据数组
     * @return data之16进制数值的小写字符串
     *                        *********/
    public static String bytesToHexString( byte[] data )
    {
        // Two lowercase chars per byte: {0x0A,0xFF} gives "0aff", and an empty array gives "".
        char[] buf = new char[ data.length * 2 ];
        int index = 0;

        for( int i = 0; i < data.length; i++ )
        {
            // >>> first widens the byte with its sign, so 0xFF becomes 0x0FFFFFFF; the mask keeps
            // just the high nibble.
            int vh = ( data[ i ] >>> 4 ) & 0x0F;
            buf[ index++ ] = HEX_CHAR[ vh ];
            int vl = data[ i ] & 0x0F;
            buf[ index++ ] = HEX_CHAR[ vl ];
        }

        return new String( buf );
    }

    // ***********
    /**
     * 获取一个字节数据(不支持字符串带前缀0x或0X)
     * @param data 数据数组
     * @return data 之16进制数值数组
     *                        *********/
    public static byte[] hexStringToBytes( String data )
    {
        int totals = data.length();
        // Odd length returns null, as does any non-hex char below. Empty input returns an empty
        // array.
        if( ( totals % 2 ) != 0 )
            return null;

        byte[] value = new byte[ totals / 2 ];
        byte v = 0, c = 0;
        int j = 0;
        int i = 0;
        byte[] bytes = data.getBytes();

        for( j = 0; j < totals; j++ )
        {
            c = bytes[ j ];
            // '0'-'9'
            if( c >= 0x30 && c <= 0x39 )
                c = (byte) ( c - 0x30 );
            // 'a'-'f'
            else if( c >= 0x61 && c <= 0x66 )
                c = (byte) ( c - 0x61 + 10 );
            // 'A'-'F'
            else if( c >= 0x41 && c <= 0x46 )
                c = (byte) ( c - 0x41 + 10 );
            else
                return null;
            // v shifts one nibble per char, and the byte cast drops older ones. After each odd
            // index, v holds exactly the last two digits: "1aF0" gives {0x1A,0xF0}.
            v = (byte) ( ( v << 4 ) | ( c & 0x0F ) );
            if( j % 2 != 0 )
                value[ i++ ] = v;
        }
        return value;
    }

    // ***********
    /**
     * 16进制字符串转换为长整型,支持大小写字母和前缀0x或0X
     * @param data 数据
     * @return data之数据,非法字符时返回-1
     *                        **********/
    public static long hexStringToLong( String data )
    {
        int totals = data.length();
        long result = 0;
        int j = 0;
        byte c = 0;
        byte[] bytes = data.getBytes();

        // if 0x || 0X
        if( totals >= 2 )
        {
            // A leading "0x" or "0X" is skipped, so "0x" alone and "" both return 0.
            if( bytes[ 0 ] == 0x30 &&
                ( bytes[ 1 ] == 0x78 || bytes[ 1 ] == 0x58 ) )
                j = 2;
        }
        for( ; j < totals; ++j )
        {
            c = bytes[ j ];
            // '0'-'9'
            if( c >= 0x30 && c <= 0x39 )
                c = (byte) ( c - 0x30 );
            // 'a'-'f'
            else if( c >= 0x61 && c <= 0x66 )
                c = (byte) ( c - 0x61 + 10 );
            // 'A'-'F'
            else if( c >= 0x41 && c <= 0x46 )
                c = (byte) ( c - 0x41 + 10 );
            else
                return -1;
            // There is no length check. Past 16 digits, the oldest ones shift out the top, and
            // "ffffffffffffffff" returns -1, the same value used for an illegal char.
            result = ( result << 4 ) + ( c & 0x0F );
        }
        return result;
    }

    // ***********
    /**
     * 十进制字符串转换为长整型(支持负号)
     * @param data 数值字符串
     * @param curPt 开始位置
     * @return 长整型值
     *                        **********/
    public static long stringToLong( String data, int curPt )
    {
        long v = 0;
        int len = data.length();
        // A negative start is treated as 0; a start at or past the end returns 0.
        if( curPt < 0 )
            curPt = 0;
        if( curPt >= len )
            return 0;

        final char minus = '-';

        boolean bMinus = false;
        // The sign is accepted only exactly at curPt: " -5" stops at '-' and returns 0, while "-
        // 5" returns -5.
        if( data.charAt( curPt ) == minus )
        {
            bMinus = true;
            ++curPt;
        }

        int nums = 0;
        char ch = ' ';
        for( int i = curPt; i < len; i++ )
        {
            ch = data.charAt( i );
            if( ch >= '0' && ch <= '9' )
            {
                // There is no overflow check, so values past Long.MAX_VALUE wrap. Parsing stops at
                // the first other char: "12a3" gives 12.
                v = v * 10 + ( ch - '0' );
                ++nums;
            }
            // 空格: 数字前的跳过,数字后的结束
            else if( ch == ' ' )
            {
                if( nums == 0 )
                    continue;
                break;
            }
            else
                break;

        }
        // "  42 7" gives 42, and "abc" gives 0.
        return bMinus ? 0 - v : v;
    }

    // ***********
    /**
     * 字符串判空
     * @param  data 可能是null,或""
     * @return 是否为null、空或全为空格
     *                        **********/
    public static boolean isNullEmptyBlank( String data )
    {
        // Only ' ' counts as blank, so tabs or newlines return false. "" returns true.
        if( data == null )
            return true;
        int iTotalLen = data.length();
        for( int i = 0; i < iTotalLen; ++i )
        {
            if( data.charAt( i ) == ' ' )
                continue;
            return false;
        }
        return true;
    }

    // ***********
    /**
     * 字符串trim判空
     * @param  data 可能是null
     * @return null 或 trim
     *                        *********/
    public static String trimToNull( String data )
    {
        if( data == null )
            return null;
        int iTotalLen = data.length();
        int leftV = -1, rightV = -1;
        // Only ' ' is trimmed, not tabs. Empty or all-space input returns null.
        for( int i = 0; i < iTotalLen; ++i )
        {
            if( data.charAt( i ) == ' ' )
                continue;
            if( leftV == -1 )
                leftV = i;
            rightV = i;
        }
        if( leftV == -1 )
            return null;
        // Input with no spaces to trim is returned as the same instance.
        if( leftV == 0 && rightV + 1 == iTotalLen )
            return data;
        return data.substring( leftV, rightV + 1 );
    }

    // ***********
    /**
     * 支持大小写和前缀0x比较
     * @return 是否相等
     *                        *********/
    public static boolean compareHexString( String dt1, String dt2 )
    {
        if( dt1 == null && dt2 == null )
            return true;
        if(( dt1 == null && dt2 != null ) ||
           ( dt1 != null && dt2 == null ) )
            return false;
        // Lengths must match first, so "0x1A" and "1A" are unequal even though they hold the same
        // digits.
        if( dt1.length() != dt2.length() )
            return false;
        // dt1, dt2 均不为 null
        byte[] dt1V = dt1.getBytes();
        byte[] dt2V = dt2.getBytes();
        int len = dt1.length();
        byte chV;
        for( int i = 0; i < len; ++i )
        {
            chV = dt1V[ i ];
            // On a mismatch, dt1's char is flipped to the other case and must then equal dt2's. So
            // 'x' matches 'X' at any position, not only in a prefix.
            if( dt1V[ i ] != dt2V[ i ] )
            {
                // 'x' 与 'X' 不区分大小写
                if( chV == 0x78 )
                    chV = 0x58;
                else if( chV == 0x58 )
                    chV = 0x78;
                // 'a'-'f'
                else if( chV >= 0x61 && chV <= 0x66 )
                    chV = (byte) ( 0x41 + ( chV - 0x61 ) );
                // 'A'-'F'
                else if( chV >= 0x41 && chV <= 0x46 )
                    chV = (byte) ( 0x61 + ( chV - 0x41 ) );
                else
                    return false;
                if( chV != dt2V[ i ] )
                    return false;
            }
        }
        return true;
    }
}
