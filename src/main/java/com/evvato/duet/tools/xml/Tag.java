/*
 * Records one XML element as the pull parser saw it: name, trimmed text, namespace, prefix, source
 * line, column and depth, a position description, and an ordered list of Attribute objects.
 * XMLParser fills a Tag on each start tag and stores it as the data of an XMLNode. equals and its
 * null-safe helper same() compare the position and string fields, and XMLNode.getNode(Tag) relies
 * on this to find a node from an equal but separately built Tag.
 */
package com.evvato.duet.tools.xml;

import java.util.Vector;

public class Tag {

   /**
    * Raw Vector of Attribute in the order added; getAttributes hands out this same list, so
    * changes made through it change the tag.
    */
   private Vector attributes = new Vector();
   private int columnnumber = 0;
   private int depth = 0;
   private int linenumber = 0;
   private String name = "";
   private String namespace = "";
   private String description = "";
   private String prefix = "";
   private String text = "";

   /**
    * equals includes it through same(), where two nulls count as equal.
    */
   private Object property = null;

   public Tag( String sName ) {
      setName(sName);
   }

   public int getAttributeCount() {
      return attributes.size();
   }

   public Vector getAttributes() {
      return attributes;
   }

   /**
    * Returns null only when the list is empty; once any attribute is present, an index outside
    * 0..size-1 makes Vector.get throw, e.g. index 2 on a tag with two attributes.
    */
   public Attribute getAttribute( int index ) {

      Attribute attr = null;

      if ( attributes.size() > 0 ) {
         attr = (Attribute)attributes.get(index);
      }
      return attr;
   }

   /**
    * Scans in insertion order and returns the first attribute whose name matches exactly, so of
    * two attributes sharing a name the earlier one wins; null when none matches.
    */
   public Attribute getAttribute( String attrName ) {

      Attribute attr = null;

      for ( int i=0; i<attributes.size(); i++ ) {

         attr = (Attribute)attributes.get(i);

         if ( attr != null ) {

            if ( attrName.compareTo(attr.getName()) == 0 ) {
               return attr;
            }
         }
      }
      return null;
   }

   public void addAttribute( Attribute attr ) {
      attributes.add(attr);
   }

   public void clearAttributes() {
      attributes.clear();
   }

   public int getColumnNumber() {
      return columnnumber;
   }

   public int getDepth() {
      return depth;
   }

   public int getLineNumber() {
      return linenumber;
   }

   public String getName() {
      return name;
   }

   public String getNameSpace() {
      return namespace;
   }

   public String getPositionDescription() {
      return description;
   }

   public String getPrefix() {
      return prefix;
   }

   public String getText() {
      return text;
   }

   public void setColumnNumber( int nColumn ) {
      columnnumber = nColumn;
   }

   public void setDepth( int nDepth ) {
      depth = nDepth;
   }

   public void setLineNumber( int nLine ) {
      linenumber = nLine;
   }

   public void setName( String sName ) {
      name = sName;
   }

   public void setNameSpace( String sNameSpace ) {
      namespace = sNameSpace;
   }

   public void setPositionDescription( String sDescription ) {
      description = sDescription;
   }

   public void setPrefix( String sPrefix ) {
      prefix = sPrefix;
   }

   public void setText( String sText ) {
      text = sText;
   }

   /**
    * Prints the tag's fields, then each non-null attribute's own dump, to standard output.
    */
   public void dump() {
      System.out.println("Tag: ============= Tag ==============");
      System.out.println("Tag: Name:          " + name);
      System.out.println("Tag: Text:          " + text);
      System.out.println("Tag: Name space:    " + namespace);
      System.out.println("Tag: Description:   " + description);
      System.out.println("Tag: Prefix:        " + prefix);
      System.out.println("Tag: Column Number: " + columnnumber);
      System.out.println("Tag: Line Number:   " + linenumber);
      System.out.println("Tag: Depth:         " + depth);

      for ( int i=0; i<attributes.size(); i++ ) {
         Attribute attr = (Attribute)attributes.get(i);
         if ( attr != null ) {
            attr.dump();
         }
      }
      System.out.println("Tag: ================================");
   }

   /**
    * Multi-line summary that leaves out the attributes; XMLNode's debug lines print tags through
    * it.
    */
   public String toString() {
      String tag =
"-- TAG --\n" +
"Name:          " + name + "\n" +
"Text:          " + text + "\n" +
"Name space:    " + namespace + "\n" +
"Description:   " + description + "\n" +
"Prefix:        " + prefix + "\n" +
"Column Number: " + columnnumber + "\n" +
"Line Number:   " + linenumber + "\n" +
"Depth:         " + depth;

      return tag;
   }

   /**
    * Attributes are not compared, so two tags at the same line, column and depth with the same
    * names and text are equal even if their attributes differ.
    */
   public boolean equals( Object obj ) {

      if ( !( obj instanceof Tag )) {
         return false;
      }

      Tag tag = (Tag)obj;

      if ( ( linenumber == tag.linenumber ) &&
           ( columnnumber == tag.columnnumber ) &&
           ( depth == tag.depth ) &&
           same( name, tag.name ) &&
           same( text, tag.text ) &&
           same( namespace, tag.namespace ) &&
           same( description, tag.description ) &&
           same( prefix, tag.prefix ) &&
           same( property, tag.property )) {
         return true;
      }
      return false;
   }

   private static boolean same( Object a, Object b ) {
      return ( a == null ) ? ( b == null ) : a.equals(b);
   }
}
