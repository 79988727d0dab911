/*
 * Mutable holder for the paging settings passed as the last argument of
 * PortalDirectory.searchDirectory. Every field starts at 0 or null, and no setter checks its
 * range.
 */
package com.novell.nps.authentication;

public class PortalVirtualSearch
{
   ///////////////////////////////////////////////////////////////////////////
   // Private Data                                                          //
   ///////////////////////////////////////////////////////////////////////////
   private int m_iTargetOffset = 0;
   /**
    * Starts at 0 and changes only through setListSize.
    */
   private int m_iListSize = 0;
   private int m_iBeforeCount = 0;
   private int m_iAfterCount = 0;
   /**
    * Stays 0 until setResultCode is called.
    */
   private int m_iResultCode = 0;
   /**
    * Kept by reference: setContextID and getContextID neither copy nor check the array, so a
    * caller's later changes to it show here.
    */
   private byte[] m_baContextID = null;
   
   ///////////////////////////////////////////////////////////////////////////
   // Public Methods                                                        //
   ///////////////////////////////////////////////////////////////////////////
   public int getTargetOffset()
   {
      return m_iTargetOffset;
   }

   public void setTargetOffset( int iTargetOffset )
   {
      m_iTargetOffset = iTargetOffset;
   }

   public int getListSize()
   {
      return m_iListSize;
   }

   public void setListSize( int iListSize )
   {
      m_iListSize = iListSize;
   }

   public int getBeforeCount()
   {
      return m_iBeforeCount;
   }

   public void setBeforeCount( int iBeforeCount )
   {
      m_iBeforeCount = iBeforeCount;
   }

   public int getAfterCount()
   {
      return m_iAfterCount;
   }

   public void setAfterCount( int iAfterCount)
   {
      m_iAfterCount = iAfterCount;
   }

   public int getResultCode()
   {
      return m_iResultCode;
   }

   public void setResultCode( int iResultCode )
   {
      m_iResultCode = iResultCode;
   }

   public byte[] getContextID()
   {
      return m_baContextID;
   }

   public void setContextID( byte[] baContextID )
   {
      m_baContextID = baContextID;
   }
   
}
