/*
 * Holds one XML attribute as five strings, name, namespace, prefix, type and value, set and read
 * through plain accessors; XMLParser fills one for each attribute of a start tag, and Tag keeps
 * them in its list.
 */
package com.evvato.duet.tools.xml;

public class Attribute {

      /**
       * Each field starts as an empty string, so an attribute built from a name alone reports ""
       * for the rest; no setter checks for null.
       */
      private String name = "";
      private String namespace = "";
      private String prefix = "";
      private String type = "";
      private String value = "";

   public Attribute( String sName ) {
      setName(sName);
   }

   public void setName( String sName ) {
      name = sName;
   }

   public void setNameSpace( String sNameSpace ) {
      namespace = sNameSpace;
   }

   public void setPrefix( String sPrefix ) {
      prefix = sPrefix;
   }

   public void setType( String sType ) {
      type = sType;
   }

   public void setValue( String sValue ) {
      value = sValue;
   }

   public String getName() {
      return name;
   }

   public String getNameSpace() {
      return namespace;
   }

   public String getPrefix() {
      return prefix;
   }

   public String getType() {
      return type;
   }

   public String getValue() {
      return value;
   }

   /**
    * Prints each field on its own labelled line to standard output; Tag.dump calls it once per
    * attribute.
    */
   public void dump() {
      System.out.println("Attribute: ========= Attributes ===========");
      System.out.println("Attribute: Name:          " + name);
      System.out.println("Attribute: Type:          " + type);
      System.out.println("Attribute: Value:         " + value);
      System.out.println("Attribute: Name space:    " + namespace);
      System.out.println("Attribute: Prefix:        " + prefix);
      System.out.println("Attribute: ================================");
   }
}
