package com.novell.nps.snmp;

import Snmp2.SnmpAPI;
import Snmp2.SnmpClient;
import Snmp2.SnmpException;
import Snmp2.SnmpNull;
import Snmp2.SnmpOID;
import Snmp2.SnmpPDU;
import Snmp2.SnmpSession;
import Snmp2.SnmpTimeticks;
import Snmp2.SnmpVar;
import Snmp2.SnmpVarBind;

import com.novell.emframe.fw.FwUtils;
import com.novell.nps.debug.Debug;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
* SnmpAgent provide easy access to Trap related functionality.
*/
public class PortalSnmpAgent extends java.lang.Thread implements SnmpClient
{

    private static final String DT = "PortalSnmpAgent";
    private SnmpAPI m_api;
    private SnmpSession m_session;
    private SnmpPDU m_trap;
    private int m_snmpVersion;
    private String enterpriseOID;
    private Vector  varBindList = new Vector();
    private String m_target;
    private String m_community;
    /**
     * Read by the delegating constructors at construction time only. Later changes affect only
     * agents created afterwards.
     */
    private static String s_target = "Localhost";
    private static int s_port = 162;


    /**
    * Constructor for PortalSnmpAgent.
    * Sets target machine, port and community information
    */
    public PortalSnmpAgent (String target, int target_port, String community)
        throws SnmpException, UnknownHostException
    {
        // Each agent creates and starts its own SnmpAPI; the session below is built on it.
        m_api = new SnmpAPI();
        m_api.start();
        m_target = target;
        m_community = community;

        m_session = new SnmpSession (m_api);
        // Starts at version 1. The sendV2Trap methods set version 2C on this same session and
        // the sendV1Trap methods set version 1 again.
        m_session.version = SnmpAPI.SNMP_VERSION_1;
        m_session.client = this;
        m_session.peername = target;
        m_session.remote_port = target_port;
        m_session.community = community;
        m_session.retries = 2;
        m_session.timeout = 5000;

        // enterprise OID used in V1 traps
        enterpriseOID = ".1.3.6.1.4.1.23.2.97";
    }

    public PortalSnmpAgent() throws SnmpException, UnknownHostException
    {
        this (s_target, s_port, "public");
    }

    public PortalSnmpAgent( int target_port) throws SnmpException, UnknownHostException
    {
        // Uses the literal "Localhost" rather than s_target, so setTargetAddress has no effect
        // here.
        this ("Localhost", target_port, "public");
    }

     public PortalSnmpAgent( int target_port, String target_host) throws SnmpException, UnknownHostException
    {
        this (target_host, target_port, "public");
    }

    public PortalSnmpAgent( String target_host) throws SnmpException, UnknownHostException
    {
        this (target_host, s_port, "public");
    }


    /**
    * Add a SnmpVarBind to the internal list with a value of ASN.1 "NULL".
    * @param oidStr OID to add in string format
    */
    public SnmpVarBind addVarBind (String oidStr)
    {
        return this.addVarBind (oidStr, null);
    }

    /**
    * Add a SnmpVarBind to the internal list with the specified value.
    * @param oidStr OID to add in string format
    * @param val value to add, can be null which creates an ASN.1 "NULL"
    */
    public SnmpVarBind addVarBind (String oidStr, SnmpVar val)
    {
        SnmpVarBind vb = new SnmpVarBind();
        vb.oid = new SnmpOID(oidStr);
        // A null value is stored as SnmpNull, so every binding carries a variable.
        vb.variable = (val != null) ? val : new SnmpNull();
        varBindList.addElement( vb );
        return vb;
    }

    public SnmpVarBind insertVarBindElementAt(String oidStr, SnmpVar val, int index)
    {
        SnmpVarBind vb = new SnmpVarBind();
        vb.oid = new SnmpOID(oidStr);
        vb.variable = (val != null) ? val : new SnmpNull();
        // Vector.insertElementAt throws ArrayIndexOutOfBoundsException for an index below zero or
        // above the size. An index equal to the size appends.
        varBindList.insertElementAt( vb, index);
        return vb;
    }


    /**
    * Add a SnmpVarBind to the passed in list with the specified value.
    * @param oidStr OID to add in string format
    * @param val value to add, can be null which creates an ASN.1 "NULL"
    * @param vblist list in which to add
    */
    public SnmpVarBind addVarBind (String oidStr, SnmpVar val, Vector vblist)
    {
        SnmpVarBind vb = new SnmpVarBind();
        vb.oid = new SnmpOID(oidStr);
        vb.variable = (val != null) ? val : new SnmpNull();
        // Adds to the caller's list; the internal list is untouched.
        vblist.addElement( vb );
        return vb;
    }


    public SnmpVarBind insertVarBindElementAt(String oidStr, SnmpVar val, Vector vblist, int index)
    {
        SnmpVarBind vb = new SnmpVarBind();
        vb.oid = new SnmpOID(oidStr);
        vb.variable = (val != null) ? val : new SnmpNull();
        vblist.insertElementAt( vb, index);
        return vb;
    }


    /**
    * Clear the internal SnmpVarBind list.
    */
    public void clearVarBindList()
    {
        // Only the internal list is cleared. Traps already sent hold their own shallow copy.
        varBindList.removeAllElements();
    }

  
    /**
    * Main V1 trap call.  Everything that is needed can be modified
    * here if you wish.
    *
    * @param  target      target machine for Trap to be sent
    * @param  community   community information
    * @param  gen_trap    RFC-1215 generic trap type
    * @param  spcfc_trap  specific trap type
    * @param  pvlist      list of Vars to send with Trap
    */
    public void sendV1Trap (String target, String community,
                      int gen_trap, int spcfc_trap, Vector pvlist)
    {
        try {
            m_session.open();
            // The new target and community stay on the shared session. Later sends that do not set
            // them go to this target.
            m_session.peername = target;
            m_session.community = community;
            m_session.version = SnmpAPI.SNMP_VERSION_1;

            m_trap = new SnmpPDU (m_api);
            m_trap.reqid = 0;
            // Timeticks count hundredths of a second. The uptime value is divided by 10 before
            // use, so 123450 becomes 12345.
            m_trap.time = FwUtils.getAppUpTime()/10;
            m_trap.community = community;
            m_trap.agent_addr = InetAddress.getLocalHost();
            m_trap.trap_type = gen_trap;
            m_trap.specific_type = spcfc_trap;
            m_trap.command = -92;
            m_trap.enterprise = new SnmpOID(enterpriseOID);

            // A null list sends a trap with no variable bindings.
            if (pvlist == null) {
                pvlist = new Vector();
            }

            // Shallow copy. Later changes to the list do not alter this PDU's vector, but the
            // SnmpVarBind objects are shared.
            m_trap.variables = (Vector)pvlist.clone();

            m_session.send (m_trap);
            m_session.close();
        }
        catch (SnmpException  x) {
            // Failures are logged at level 1 and not rethrown, so callers get no sign that the
            // trap was not sent.
            Debug.log (DT, Debug.LOG_HIGH, x);
        }
        catch (UnknownHostException  x2) {
            Debug.log (DT, Debug.LOG_HIGH, x2);
        }
    }

    public void sendV1Trap (String target, String community, String Enterprise,
                      int gen_trap, int spcfc_trap, Vector pvlist)
    {

        try {
            m_session.open();
            m_session.peername = target;
            m_session.community = community;
            m_session.version = SnmpAPI.SNMP_VERSION_1;

            m_trap = new SnmpPDU (m_api);
            m_trap.reqid = 0;
            m_trap.time = FwUtils.getAppUpTime()/10;
            m_trap.community = community;
            m_trap.agent_addr = java.net.InetAddress.getLocalHost();
            m_trap.trap_type = gen_trap;
            m_trap.specific_type = spcfc_trap;
            m_trap.command = -92;
            // Uses the caller's enterprise OID instead of enterpriseOID; the rest matches the main
            // V1 call.
            m_trap.enterprise = new SnmpOID(Enterprise);

             if (pvlist == null) {
                pvlist = new Vector();
            }

            m_trap.variables = (Vector)pvlist.clone();

            m_session.send (m_trap);
            m_session.close();
        }
        catch (SnmpException  x) {
            Debug.log (DT, Debug.LOG_HIGH, x);
        }
        catch (UnknownHostException  x2) {
            Debug.log (DT, Debug.LOG_HIGH, x2);
        }
    
    }



    public void sendV1Trap (int gen_trap, int spcfc_trap, Vector pvlist)
    {
    
        // build a new trap and blast it out

        try {
            // Sends to whatever peername the session holds now: the constructor's target unless an
            // earlier overload changed it. The PDU carries the constructor's community.
            m_session.open();
            m_session.version = SnmpAPI.SNMP_VERSION_1;
            m_trap = new SnmpPDU (m_api);
            m_trap.reqid = 0;
            m_trap.time = FwUtils.getAppUpTime()/10;
            m_trap.community = m_community;
            m_trap.agent_addr = InetAddress.getLocalHost();
            m_trap.trap_type = gen_trap;
            m_trap.specific_type = spcfc_trap;
            m_trap.command = -92;
            m_trap.enterprise = new SnmpOID(enterpriseOID);

            if (pvlist == null) {
                pvlist = new Vector();        
            }

            m_trap.variables = (Vector) pvlist.clone();

            m_session.send (m_trap);
            m_session.close();
        }
        catch (SnmpException  x) {
            Debug.log (DT, Debug.LOG_HIGH, x);
        }
        catch (UnknownHostException  x2) {
            Debug.log (DT, Debug.LOG_HIGH, x2);
        }

    }

    /**
    * Shortcut to send a V1 trap with the internal var bind list
    *
    * @param gen_trap - the generic trap type specifier
    * @param spcfc_trap - if applicable, otherwise set to 0
    */
    public void sendV1Trap (int gen_trap, int spcfc_trap)
    {
        this.sendV1Trap (gen_trap, spcfc_trap, this.varBindList);
    }


    /**
    * Shortcut to send an enterprise-specific V1 trap
    *
    * @param spcfc_trap - the specific type specifier
    * @param vblist - the var bind list
    */
    public void sendV1Trap (int spcfc_trap, Vector vblist)
    {
        // Generic type 6 marks the trap as enterprise-specific, so spcfc_trap carries the meaning.
        this.sendV1Trap (6, spcfc_trap, vblist);
    }

    /**
    * Shortcut to send an enterprise-specific V1 trap
    *
    * @param spcfc_trap - the specific type specifier
    */
    public void sendV1Trap (int spcfc_trap)
    {
        this.sendV1Trap (6, spcfc_trap, this.varBindList);
    }

    /**
    * Shortcut to send an enterprise-specific V1 trap with the given enterprise OID
    *
    * @param spcfc_trap - the specific type specifier
    * @param Enterprise - the enterprise OID
    */
    public void sendV1Trap (int spcfc_trap, String Enterprise)
    {
        // Unlike the other shortcuts, this passes m_target and m_community, which resets the
        // session to the constructor's target.
        this.sendV1Trap (m_target, m_community, Enterprise, 6, spcfc_trap, this.varBindList);
    }

    
    /**
    * Main V2 trap call.  Everything needed is here.
    *
    * @param  target      target machine for Trap to be sent
    * @param  community   community information
    * @param  trapOID     OID of trap
    * @param  pvlist      list of Vars to send with Trap
    */
    
    public void sendV2Trap(String target, String community, SnmpOID trapOID, Vector pvlist)
    {
        // build a new trap and blast it out
        try {
            m_session.open();
            m_session.peername = target;
            m_session.community = community;
            // The version stays 2C on the shared session until a V1 trap sets version 1.
            m_session.version = SnmpAPI.SNMP_VERSION_2C;

            m_trap = new SnmpPDU (m_api);
            m_trap.reqid = 0;
            m_trap.time = FwUtils.getAppUpTime()/10;
            m_trap.community = community;
            m_trap.agent_addr = InetAddress.getLocalHost();
            m_trap.command = -89;

            // Built from the same scaled uptime as the PDU time, so the two agree.
            SnmpTimeticks theTimeticks = new SnmpTimeticks(m_trap.time);

            if (pvlist == null) {
                pvlist = new Vector();        
            }
            // Both go in at index 0, so the uptime binding ends up first and the trap OID binding
            // second, the order SNMPv2 traps expect. They are inserted into the PDU's copy, so the
            // caller's list, including the internal list for the shortcuts, stays as it was.
            m_trap.variables =  (Vector) pvlist.clone();
            this.insertVarBindElementAt(".1.3.6.1.6.3.1.1.4.1.0", trapOID, m_trap.variables, 0);
            this.insertVarBindElementAt(".1.3.6.1.2.1.1.3.0", theTimeticks, m_trap.variables, 0);

            m_session.send (m_trap);
            m_session.close();
        }
        catch (SnmpException  x) {
            Debug.log (DT, Debug.LOG_HIGH, x);
        }
        catch (UnknownHostException  x2) {
            Debug.log (DT, Debug.LOG_HIGH, x2);
        }

     }

    /**
    * Shortcut to send a V2 trap
    *
    * @param target       - destination machine
    * @param community    - community String
    * @param trapOID     OID of trap
    */

    public void sendV2Trap(String target, String community, SnmpOID trapOID)
    {
        this.sendV2Trap(target, community, trapOID, this.varBindList);
    }

    /**
    * Main V2 trap call.  Everything needed is here.
    *
    * @param  trapOID     OID of trap
    * @param  pvlist      list of Vars to send with Trap
    */
    
    public void sendV2Trap( SnmpOID trapOID, Vector pvlist)
    {
        // build a new trap and blast it out

        try {
            m_session.open();
            m_session.version = SnmpAPI.SNMP_VERSION_2C;
            m_trap = new SnmpPDU (m_api);
            m_trap.reqid = 0;
            m_trap.time = FwUtils.getAppUpTime()/10;
            m_trap.community = m_community;
            m_trap.agent_addr = InetAddress.getLocalHost();
            m_trap.command = -89;

            SnmpTimeticks theTimeticks = new SnmpTimeticks(m_trap.time);

            if (pvlist == null) {
                pvlist = new Vector();        
            }

            // Same ordering, into the PDU's copy of pvlist, as in the main V2 call.
            m_trap.variables =  (Vector) pvlist.clone();
            this.insertVarBindElementAt(".1.3.6.1.6.3.1.1.4.1.0", trapOID, m_trap.variables, 0);
            this.insertVarBindElementAt(".1.3.6.1.2.1.1.3.0", theTimeticks, m_trap.variables, 0);

            m_session.send (m_trap);
            m_session.close();
        }
        catch (SnmpException  x) {
            Debug.log (DT, Debug.LOG_HIGH, x);
        }
        catch (UnknownHostException  x2) {
            Debug.log (DT, Debug.LOG_HIGH, x2);
        }

     }
    
     /**
    * Shortcut to send a V2 trap
    * @param trapOID     OID of trap
    */

    public void sendV2Trap( SnmpOID trapOID)
    {
        this.sendV2Trap(trapOID, this.varBindList);
    }

    /**
    * Implementation of SnmpClient interface
    *
    * response callback, always returns true
    */
    public synchronized boolean callback (SnmpSession session, SnmpPDU pdu, int seqid)
    {
        // Returns true without inspecting the PDU.
        return true;
    }

    /**
    * Implementation of SnmpClient interface
    *
    * authentication callback
    * always returns true right now
    */

    public boolean authenticate(SnmpPDU pdu, String community)
    {
        // Returns true without checking the PDU or community.
        return true;
    }

     /**
    * Implementation of SnmpClient interface
    *
    * Logs the debug output
     */

    public void debugPrint(String msg)
    {
        Debug.log (DT, Debug.LOG_HIGH, msg);
    }

    
    public static void setTargetAddress (String  theIPAddress )
    {
        // Read only by the no-argument constructor, and only when it runs.
        s_target = theIPAddress;
    }

    public static void setTargetPort (int port)
    {
        // Read by the no-argument and host-only constructors when they run; existing agents keep
        // their port.
        s_port = port;
    }

    public static String getTargetAddress ()
    {
        return s_target;
    }


}
