/*
 * Reads XML from a stream with the kXML pull parser into an XMLNode tree, then walks that tree one
 * node at a time. start turns on namespace processing and runs parse, which opens a child node on
 * each start tag, climbs back to the parent on each end tag and stores trimmed text on the current
 * Tag. The walk is a cursor held in subTree, currentIndex, currentDepth and strTreeDepth, advanced
 * by getNextNode and shared by every lookup method, so each lookup continues from where the last
 * one stopped unless it first calls getRootNode. Nodes come out in pre-order: for a document a
 * whose children are b and c, with d inside b, the order is a, b, d, c, then null.
 */
package com.evvato.duet.tools.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser {

   /**
    * One pull parser per instance. Calling start again reuses it, and because xmlTree is by then
    * back at the top node, the new document's elements become further children of the same root.
    */
   private XmlPullParser xpp = new KXmlParser();
   private Tag currentTag = null;
   /**
    * Starts as a node with no Tag. During parse, for well-formed input, it points at the node of
    * the innermost open element, and it returns to the top node once the last end tag is read.
    */
   private XMLNode xmlTree = new XMLNode();
   private XMLNode subTree = null;
   /**
    * Path of child indexes from the top node down to the cursor, joined with |, where entry k is
    * the index taken at level k; in the example it reads 0|0|0 at d and 0|1|0 at c.
    */
   private String strTreeDepth = "";
   private int currentDepth = 0;
   /**
    * Index in subTree's child list that the next getNextNode descends into; it is set back to 0
    * after each move to a sibling.
    */
   private int currentIndex = 0;
   private int nDebug = 1;

   public XMLParser() {
   }

   public XMLParser( InputStream is ) throws XmlPullParserException, IOException {
      start(is);
   }

   public XMLParser( File file ) throws FileNotFoundException, XmlPullParserException, IOException {
      InputStream is = new FileInputStream(file);
      try {
         start(is);
      } finally {
         is.close();
      }
   }

   public XMLParser( String sFilePath ) throws FileNotFoundException, XmlPullParserException, IOException {
      this(new File(sFilePath));
   }

   public int start( InputStream is ) throws XmlPullParserException, IOException {

      // With namespace processing on, getName gives the local name while getNamespace and
      // getPrefix give the URI and prefix; passing null as the encoding lets the parser detect it.
      xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
      xpp.setInput(is, null);

      parse();
      return 0;
   }

   private void parse() throws XmlPullParserException, IOException {

      if ( xpp == null ) {
         return;
      }

      // If the first event is already END_DOCUMENT, parse returns before setting subTree, so
      // getNextNode returns null until getRootNode is called.
      int eventType = xpp.getEventType();

      if ( eventType == XmlPullParser.END_DOCUMENT ) {
         return;
      }

      synchronized ( this ) {

         while ( true ) {

            // The loop advances with next(), so the pull API reports only document and tag
            // boundaries and TEXT, with CDATA and entity references folded into TEXT; the other
            // cases do nothing.
            switch ( eventType ) {

               case XmlPullParser.DOCDECL:
                  break;

               case XmlPullParser.CDSECT:
                  break;

               case XmlPullParser.COMMENT:
                  break;

               case XmlPullParser.IGNORABLE_WHITESPACE:
                  break;

               // Document start
               case XmlPullParser.START_DOCUMENT:
                  break;

               // Tag starting
               case XmlPullParser.START_TAG: {

                  String tagName = xpp.getName();
                  currentTag = new Tag(tagName);
                  currentTag.setColumnNumber(xpp.getColumnNumber());
                  currentTag.setDepth(xpp.getDepth());
                  currentTag.setLineNumber(xpp.getLineNumber());
                  currentTag.setNameSpace(xpp.getNamespace());
                  currentTag.setPositionDescription(xpp.getPositionDescription());
                  currentTag.setPrefix(xpp.getPrefix());

                  int count = xpp.getAttributeCount();
                  for ( int i=0; i<count; i++ ) {
                     Attribute attr = new Attribute(xpp.getAttributeName(i));
                     attr.setNameSpace(xpp.getAttributeNamespace(i));
                     attr.setPrefix(xpp.getAttributePrefix(i));
                     attr.setType(xpp.getAttributeType(i));
                     attr.setValue(xpp.getAttributeValue(i));
                     currentTag.addAttribute(attr);
                  }

                  // Descends: the new child becomes xmlTree, so the next start tag nests under
                  // this one.
                  xmlTree = xmlTree.addTag(xmlTree, currentTag);
                  break;
               }

               // Tag ending
               case XmlPullParser.END_TAG: {

                  if ( xmlTree != null ) {
                     xmlTree = xmlTree.getParent();
                     // Restores currentTag to the parent's Tag, so text after a child's end tag is
                     // stored on the parent; at the top node it becomes null.
                     currentTag = ( xmlTree != null ) ? xmlTree.getData() : null;
                  }
                  break;
               }

               // Text
               case XmlPullParser.TEXT: {

                  String text = xpp.getText();

                  if ( currentTag != null ) {

                     if ( text != null ) {
                        text = text.trim();
                     } else {
                        text = "";
                     }

                     if ( text != null && text.length() > 0 ) {
                        // setText replaces any earlier text, so for <a>x<b/>y</a> the tag a ends
                        // with "y"; whitespace-only text is dropped after trimming, so <a>x<b/>
                        // </a> keeps "x".
                        currentTag.setText(text);
                     }
                  }

                  break;
               }
            }

            eventType = xpp.next();
            if ( eventType == XmlPullParser.END_DOCUMENT ) {
               break;
            }
         }

         // For well-formed input xmlTree is back at the top node here, and it becomes the starting
         // point of the first walk.
         subTree = xmlTree;
      }
   }

   public XMLNode getRootNode() {
      // Resets only subTree; currentIndex, currentDepth and strTreeDepth keep the values the
      // previous walk left.
      subTree = xmlTree;
      return subTree;
   }

   /**
    * While currentIndex lies inside subTree's child list, it descends into that child and returns
    * it. Otherwise getNextListNode climbs to the next unvisited sibling of this node or of an
    * ancestor, which is returned with currentIndex reset to 0. Once the climb passes the top node,
    * subTree becomes null and every later call returns null.
    */
   public XMLNode getNextNode() {

      if ( subTree != null ) {

         // are we still iterating through the list that is at the current depth
         if ( currentIndex < subTree.size() ) {

            // traverse into the children of this node if they exist
            // start at next... could have children
            XMLNode node = getListNode(currentIndex);
            if ( node != null ) {
               return node;
            }

            // don't smoke past the end of this node list
            return getNextListNode();
         } else {

            // iterate to the next node which is the parent node of the list that you were previously
            // sifting through ( should still be static )
            subTree = getNextListNode();

            if ( subTree != null ) {
               // found a non-null list return it and zero the list index
               currentIndex = 0;
               return subTree;
            }
            // END OF FILE OCCURS HERE
            debug("End of file");
         }
      }
      return null;
   }

   /**
    * Keeps advancing the shared cursor until a node's Tag name matches; a null result leaves the
    * walk at its end.
    */
   public XMLNode getNextNode( String sTagName ) {

      Tag tag = null;
      XMLNode node = null;

      while ( true ) {

         node = getNextNode();
         if ( node == null ) {
            return null;
         }

         tag = node.getData();
         if ( tag == null ) {
            continue;
         }

         if ( sTagName.compareTo(tag.getName()) == 0 ) {
            break;
         }
      }
      return node;
   }

   /**
    * Restarts from the top node through getRootNode, then scans forward as getNextNode(String)
    * does.
    */
   public XMLNode getNode( String sTagName ) {

      Tag tag = null;
      XMLNode node = getRootNode();

      while ( true ) {

         node = getNextNode();
         if ( node == null ) {
            return null;
         }

         tag = node.getData();
         if ( tag == null ) {
            continue;
         }

         if ( sTagName.compareTo(tag.getName()) == 0 ) {
            break;
         }
      }
      return node;
   }

   public Tag getNextTag() {

      Tag tag = null;
      XMLNode node = null;

      while ( true ) {

         node = getNextNode();
         if ( node == null ) {
            return null;
         }

         tag = node.getData();
         if ( tag != null ) {
            break;
         }
      }
      return tag;
   }

   public Tag getNextTag( String sTagName ) {

      Tag tag = null;
      XMLNode node = null;

      while ( true ) {

         node = getNextNode();
         if ( node == null ) {
            return null;
         }

         tag = node.getData();
         if ( tag == null ) {
            continue;
         }

         if ( sTagName.compareTo(tag.getName()) == 0 ) {
            break;
         }
      }
      return tag;
   }

   public Tag getTag( String sTagName ) {

      Tag tag = null;
      XMLNode node = getRootNode();

      while ( true ) {

         node = getNextNode();
         if ( node == null ) {
            return null;
         }

         tag = node.getData();
         if ( tag == null ) {
            continue;
         }

         if ( sTagName.compareTo(tag.getName()) == 0 ) {
            break;
         }
      }
      return tag;
   }

   /**
    * Climbs one level: the depth drops, currentIndex becomes the path entry at the new depth, and
    * subTree moves to the parent. If the parent has a child after that index, the cursor enters it
    * and resetDepthIndex fixes the path; otherwise it recurses to climb again. Leaving c in the
    * example, the depth drops to 1, entry 1 gives index 1 and a has no later child; the depth then
    * drops to 0, the top node has no child after a, and the next climb ends in null.
    */
   private XMLNode getNextListNode() {

      if ( subTree != null ) {

         decrementDepth();
         currentIndex = getDepthIndex();

         // move up a level in the tree parent branch
         subTree = subTree.getParent();
         if ( subTree != null ) {

            // is the count of all of the branches at the new tree depth still larger than the current index
            // of the deepest tree level
            if ( (subTree.size() - 1) > currentIndex ) {

               // get the current index and retrieve the next list node
               currentIndex = getDepthIndex();
               subTree = getListNode(++currentIndex);
               if ( subTree != null ) {
                  // found a non-null list return it and zero the list index
                  resetDepthIndex(currentIndex);
                  return subTree;
               }
            }
            return getNextListNode();
         }
         return getNextListNode();
      }
      return null;
   }

   /**
    * Moves the cursor into child index of subTree and records the step in the path; subTree stays
    * as it is when the index is out of range or the child is null.
    */
   private XMLNode getListNode( int index ) {

      XMLNode node = null;

      if ( subTree != null ) {

         if ( index < subTree.size() ) {

            node = subTree.getNode(index);
            if ( node != null ) {
               subTree = node;
               incrementDepth(index);
            }
         }
      }
      return node;
   }

   /**
    * After raising currentDepth, it overwrites entry currentDepth when the path has one, or else
    * appends index; descending a, b, d from an empty path gives 0, then 0|0, then 0|0|0.
    */
   private void incrementDepth( int index ) {

      currentDepth++;

      String[] depths = parse(strTreeDepth, "|");

      if ( depths != null ) {

         if ( depths.length > 0 ) {

            if ( currentDepth < depths.length ) {

               setDepthIndex(index);

            } else {

               if ( strTreeDepth.length() == 0 ) {
                  strTreeDepth = Integer.toString(index);
               } else {
                  strTreeDepth = strTreeDepth + "|" + index;
               }
            }
         } else if ( strTreeDepth.length() == 0 ) {
            strTreeDepth = Integer.toString(index);
         } else {
            strTreeDepth = strTreeDepth + "|" + index;
         }
      } else if ( strTreeDepth.length() == 0 ) {
         strTreeDepth = Integer.toString(index);
      } else {
         strTreeDepth = strTreeDepth + "|" + index;
      }
   }

   private void decrementDepth() {
      if ( currentDepth > 0 ) {
         currentDepth--;
      }
   }

   /**
    * Reads entry currentDepth of the path; Integer.MIN_VALUE when the path has no such entry or
    * the entry is not a number.
    */
   private int getDepthIndex() {

      int index = Integer.MIN_VALUE;
      String[] depths = parse(strTreeDepth, "|");

      if ( depths != null ) {
         if ( depths.length > 0 ) {
            if ( currentDepth < depths.length ) {
               try {
                  index = Integer.parseInt(depths[currentDepth]);
               } catch ( Exception e ) {
               }
            }
         }
      }
      return index;
   }

   private void setDepthIndex( int index ) {

      String[] depths = parse(strTreeDepth, "|");

      if ( depths != null ) {

         if ( depths.length > 0 ) {

            if ( currentDepth < depths.length ) {

               try {
                  depths[currentDepth] = Integer.toString(index);
               } catch ( Exception e ) {
               }

               strTreeDepth = "";
               for ( int i=0; i<depths.length; i++ ) {
                  if ( i == 0 ) {
                     strTreeDepth = depths[i];
                  } else {
                     strTreeDepth = strTreeDepth + "|" + depths[i];
                  }
               }
            }
         }
      }
   }

   /**
    * Writes index into entry currentDepth-1, the level whose sibling was just entered, and zeroes
    * every deeper entry, so moving from d's branch to c turns 0|0|1 into 0|1|0. Nothing changes at
    * depth 0 or when the path is too short.
    */
   private void resetDepthIndex( int index ) {

      String[] depths = parse(strTreeDepth, "|");

      if ( depths != null ) {

         if ( depths.length > 0 ) {

            if ( currentDepth < depths.length ) {

               // the passed in index was from the sub level and is set for checking
               // sibling elements
               // the contents of the array at index[currentDepth - 1] do not match
               // match the passed in index - fix this and zero the rest of the depths
               // for the NEW TREE DEPTH ( which may in fact be the same depth since
               // we are are looking for a sibling
               if ( currentDepth > 0 ) {

                  try {
                     depths[currentDepth - 1] = Integer.toString(index);
                  } catch ( Exception e ) {
                  }

                  for ( int i=currentDepth; i<depths.length; i++ ) {
                     depths[i] = "0";
                  }

                  strTreeDepth = "";
                  for ( int i=0; i<depths.length; i++ ) {
                     if ( i == 0 ) {
                        strTreeDepth = depths[i];
                     } else {
                        strTreeDepth = strTreeDepth + "|" + depths[i];
                     }
                  }
               }
            }
         }
      }
   }

   public void setDebug( boolean bState ) {

      if ( bState ) {
         nDebug = 4;
      } else {
         nDebug = 1;
      }
   }

   public void setDebugState( int nState ) {
      nDebug = nState;
   }

   public int getDebugState() {
      return nDebug;
   }

   private void diag( String str ) {
      System.out.println("XMLParer: " + str);
   }

   private void debug( String str ) {

      if ( nDebug > 2 ) {
         diag(str);
      }
   }

   /**
    * Splits on any delimiter character with StringTokenizer, which skips empty tokens, so an empty
    * string gives an empty array and never null.
    */
   private static final String[] parse( String data, String delim ) {

      // Get tokens or elements
      StringTokenizer tokenizer = new StringTokenizer(data, delim);

      // Allocate and populate array
      String[] value = new String[tokenizer.countTokens()];
      int count = 0;
      while ( tokenizer.hasMoreTokens() ) {
         value[count++] = tokenizer.nextToken();
      }
      return value;
   }
}
