/*
 * Writes XML pieces straight to a caller's OutputStream, ending each line with CR LF, and keeps a
 * copy in a StringBuffer with plain newlines for toString. Nothing tracks nesting, so callers pair
 * writeStartTag and writeEndTag themselves, and writeVersion starts the copy afresh. Text becomes
 * bytes through getBytes() with the platform default charset.
 */
package com.evvato.duet.tools.xml;

import java.io.IOException;
import java.io.OutputStream;

public class XMLWriter {

      byte[] term = "\r\n".getBytes();
      StringBuffer text = new StringBuffer();

   public XMLWriter () {}

   public void writeVersion( OutputStream out ) throws IOException {
      out.write("<?xml version=\"1.0\"?>".getBytes());
      out.write(term);
      // Replaces the buffer, so toString then holds only what was written since the last
      // writeVersion.
      text = new StringBuffer();
      text.append("<?xml version=\"1.0\"?>");
      text.append("\n");
   }

   public void writeStyleSheet( OutputStream out, String jtype, String jhref ) throws IOException {
      // A null type or href writes nothing and leaves the buffer alone; both values go out as
      // given inside the quotes.
      if ( ( jtype == null ) || ( jhref == null ) ) return;
      String stylesheet = "<?xml-stylesheet type=\"" + jtype + "\" href=\"" + jhref + "\"?>";
      out.write(stylesheet.getBytes());
      out.write(term);
      text.append(stylesheet);
      text.append("\n");
   }

   public void writeStartTag( OutputStream out, String tag ) throws IOException {
      if ( tag == null ) return;
      String out_tag = "<" + tag + ">";
      out.write(out_tag.getBytes());
      out.write(term);
      text.append(out_tag);
      text.append("\n");
   }

   public void writeEndTag( OutputStream out, String tag ) throws IOException {
      if ( tag == null ) return;
      String out_tag = "</" + tag + ">";
      out.write(out_tag.getBytes());
      out.write(term);
      text.append(out_tag);
      text.append("\n");
   }

   public void writeEntireElement( OutputStream out, String tag, String value ) throws IOException {
      if ( ( tag == null ) || ( value == null ) ) return;
      // markup characters in the value are written as entities
      value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
      String start_tag = "<" + tag + ">";
      String end_tag = "</" + tag + ">";
      byte[] val = value.getBytes();
      out.write( start_tag.getBytes() );
      out.write( val );
      out.write( end_tag.getBytes() );
      out.write( term );
      text.append(start_tag);
      text.append(value);
      text.append(end_tag);
      text.append("\n");
   }

   public void writeEntireElement( OutputStream out, String tag, int value ) throws IOException {
      if ( tag == null ) return;
      String start_tag = "<" + tag + ">";
      String end_tag = "</" + tag + ">";
      // Decimal form, e.g. -5 under tag n gives <n>-5</n>.
      byte[] val = Integer.toString(value).getBytes();
      out.write(start_tag.getBytes());
      out.write(val);
      out.write(end_tag.getBytes());
      out.write(term);
      text.append(start_tag);
      text.append(value+"");
      text.append(end_tag);
      text.append("\n");
   }

   public void writeEntireElement( OutputStream out, String tag, boolean value ) throws IOException {
      if ( tag == null ) return;
      String start_tag = "<" + tag + ">";
      String end_tag = "</" + tag + ">";
      byte[] val;

      // Booleans are written as 1 or 0, not as true or false.
      String sbool = value ? "1" : "0";
      val = sbool.getBytes();

      out.write( start_tag.getBytes() );
      out.write( val );
      out.write( end_tag.getBytes() );
      out.write( term );
      text.append(start_tag);
      text.append(sbool);
      text.append(end_tag);
      text.append("\n");
   }

   /**
    * Returns the newline-ended copy, whose line ends differ from the CR LF sent to the stream.
    */
   public String toString(){
      return text.toString();
   }
}
