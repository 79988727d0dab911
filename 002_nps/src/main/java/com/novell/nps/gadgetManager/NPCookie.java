package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.GUID;
import com.novell.nps.debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
This class is an internal use class. This class supports  the abstraction of
the anonymous portal user cookie (NPCookie).

The cookie value is the hex string of the serialized object:

NPCookie cookie = NPCookie.getNewObject(String CookieStringRep);
            (Returns a NPCookie Object Instance, or null on failure)
String StringRepresentation = cookie.getObjectAsString();
String UserDN = cookie.getUserDN();
String Key = cookie.getKey();

Note: This class does not use locks and is not thread-safe. It is up to the external
user of the class to mutually exclude access to the instance methods/
 */

public class NPCookie implements Serializable {

  private String  username = null ;
  private String  key = null ;

    public NPCookie( String  username,  String key) {
        this.username = username ;
        this.key = key ;
   }

    public static NPCookie getNewObject(String cookie) {
         // The value is the hex form of the serialized object that getObjectAsString writes.
         byte[] ba = GUID.HexStringAsByte(cookie);
         NPCookie newObject = null ;

       try  {

          ByteArrayInputStream   istream = new ByteArrayInputStream(ba);
          ObjectInputStream  p = new ObjectInputStream(istream) {
              // Only NPCookie and String may be deserialized; any other class in the stream raises
              // InvalidClassException.
              protected Class resolveClass(ObjectStreamClass desc)
                      throws IOException, ClassNotFoundException {
                  String name = desc.getName();
                  if (!NPCookie.class.getName().equals(name)
                          && !String.class.getName().equals(name)) {
                      throw new InvalidClassException(name, "Unexpected class in NPCookie data");
                  }
                  return super.resolveClass(desc);
              }
          };

          // A stream holding anything other than an NPCookie, or any read error, ends in null.
          newObject = (NPCookie) p.readObject();

          p.close();
          istream.close();

          return(newObject);
       } catch (Exception e){  return null ; }

    }

    public  String    getUserDN() { return( username) ; }
    public  String    getKey()  { return( key) ; }

    public String getObjectAsString() {

       byte[]    byteCredentials = null ;

       try  {
          ByteArrayOutputStream ostream = new ByteArrayOutputStream();
          ObjectOutputStream  p = new  ObjectOutputStream(ostream);

          // Serializes this object and hexes each byte, the form getNewObject reads back.
          p.writeObject(this);
          byteCredentials = ostream.toByteArray();

          p.flush();
          ostream.close();

          String temp = "";

          for( int i = 0 ; i < byteCredentials.length; i++) {
           temp += GUID.byteAsHexString(byteCredentials[i]);
          }

         return( temp);

       }catch(Exception e){
          Debug.log("NPCookie",Debug.LOG_HIGH,e);
       }
       // Reached only when serialization failed; the error is logged and callers get null.
       return null;
   }
}
