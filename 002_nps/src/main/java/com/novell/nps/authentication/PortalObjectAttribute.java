package com.novell.nps.authentication;

import java.util.Vector;

/*******************************************************************************
   Class representing an object attribute
*******************************************************************************/
public class PortalObjectAttribute
{
   public static final int ATTR_TYPE_STRING = 1;
   public static final int ATTR_TYPE_MULTI_STRING = 2;
   public static final int ATTR_TYPE_BYTE_ARRAY = 3;
   public static final int ATTR_TYPE_MULTI_BYTE_ARRAY = 4;

   private String m_sName = null;
   private int m_iType = 0;
   private Vector m_vData = null;
   private boolean m_bWriteClear = false;

  /**
   * PortalObjectAttribute constructor
   */
   public PortalObjectAttribute( String sName, int iType )
   {
      m_sName = sName;
      m_iType = iType;
   }

  /**
   * PortalObjectAttribute constructor
   */
   public PortalObjectAttribute( String sName, int iType, Vector vData )
   {
      m_sName = sName;
      m_iType = iType;
      m_vData = vData;
   }

   /**
    * getName
    * \return attribute name
    */
   public String getName()
   {
     return m_sName;
   }

   /**
    * getType
    * \return attribute type
    */
   public int getType()
   {
     return m_iType;
   }

   /**
    * getData
    * \return attribute data
    */
   public Vector getData()
   {
     return m_vData;
   }

   /**
    * setData
    *
    */
   public void setData( Vector vData )
   {
     m_vData = vData;
   }

   /**
    * getClearFlag
    * \return the value of the clear flag
    */
   public boolean getClearFlag()
   {
     return m_bWriteClear;
   }

   /**
    * setClearFlag
    *
    */
   public void setClearFlag( boolean bClearFlag )
   {
     m_bWriteClear = bClearFlag;
   }

   /**
    * getStringValue
    * \return attribute value
    */
   public String getStringValue()
   {
     String sRet = null;
     if( m_vData != null && m_vData.size() > 0 )
     {
       sRet = (String) m_vData.elementAt( 0 );
     }
     return sRet;
   }

   /**
    * getStringValues
    * \return attribute values
    */
   public String[] getStringValues()
   {
     String[] saRet = null;
     if( m_vData != null && m_vData.size() > 0 )
     {
       saRet = new String[ m_vData.size() ];
       m_vData.toArray( saRet );
     }
     return saRet;
   }

   /**
    * getByteArrayValue
    * \return attribute value
    */
   public byte[] getByteArrayValue()
   {
     byte[] baRet = null;
     if( m_vData != null && m_vData.size() > 0 )
     {
       baRet = (byte[]) m_vData.elementAt( 0 );
     }
     return baRet;
   }

   /**
    * getByteArrayValues
    * \return attribute values
    */
   public byte[][] getByteArrayValues()
   {
     byte[][] bbaRet = null;
     if( m_vData != null && m_vData.size() > 0 )
     {
       bbaRet = new byte[ m_vData.size() ][];
       m_vData.toArray( bbaRet );
     }
     return bbaRet;
   }

   /**
    * getBooleanValue
    * \return attribute value
    */
   public boolean getBooleanValue( boolean bDefault )
   {
     // Default to the default
     boolean bRet = bDefault;

     // If we have data return it
     if( m_vData != null && m_vData.size() > 0 )
     {
       String sTemp = (String) m_vData.elementAt( 0 );
       if( sTemp.equalsIgnoreCase( "true" ) )
       {
         bRet = true;
       }
       else
       {
         bRet = false;
       }
     }
     return bRet;
   }

   /**
    * getBooleanValues
    * \return attribute values
    */
   public boolean[] getBooleanValues()
   {
     boolean[] baRet = null;
     if( m_vData != null && m_vData.size() > 0 )
     {
       // Create temp storage
       String sTemp = null;
       baRet = new boolean[ m_vData.size() ];

       // Fill in the array
       for( int i = 0; i < m_vData.size(); i++ )
       {
         sTemp = (String) m_vData.elementAt( i );
         if( sTemp.equalsIgnoreCase( "true" ) )
         {
           baRet[ i ] = true;
         }
         else
         {
            baRet[ i ] = false;
         }
       }
     }
     return baRet;
   }

   /**
    * getIntValue
    * \return attribute value
    */
   public int getIntValue( int iDefault )
   {
     // Default to the default
     int iRet = iDefault;

     // If we have data return it
     if( m_vData != null && m_vData.size() > 0 )
     {
       String sTemp = (String) m_vData.elementAt( 0 );
       iRet = Integer.parseInt( sTemp );
     }
     return iRet;
   }

   /**
    * getIntValues
    * \return attribute values
    */
   public int[] getIntValues()
   {
     int[] iaRet = null;
     if( m_vData != null && m_vData.size() > 0 )
     {
       // Create temp storage
       String sTemp = null;
       iaRet = new int[ m_vData.size() ];

       // Fill in the array
       for( int i = 0; i < m_vData.size(); i++ )
       {
         sTemp = (String) m_vData.elementAt( i );
         iaRet[ i ] = Integer.parseInt( sTemp );
       }
     }
     return iaRet;
   }
}
