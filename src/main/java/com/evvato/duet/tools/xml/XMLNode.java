/*
 * Forms the tree that XMLParser builds: each node holds an optional Tag, a parent link and an
 * ordered list of children. The no-argument constructor makes a node with no Tag and no parent,
 * which serves as a top node above the document element, and addTag hangs a new child beneath a
 * node with a back link. getNode, getTag and getNodeList look only at direct children, while
 * getNextNode and getNextTag also descend into the children when no direct child matches.
 */
package com.evvato.duet.tools.xml;

import java.util.Vector;

public class XMLNode {

      private Vector nodes = new Vector();
      private Tag data = null;
      private XMLNode parent = null;
      /**
       * Per-node trace level; debug prints only above 2. Children made by addTag start at 1, so
       * raising it on one node does not trace the recursive searches run in its children.
       */
      private int nDebug = 1;

   public XMLNode() {
      this(null, null);
   }

   public XMLNode( XMLNode parent, Tag data ) {
      this.parent = parent;
      this.data = data;
   }

   /**
    * Appends the node as is; unlike addTag it leaves the child's parent link untouched.
    */
   public void addNode( XMLNode node ) {
      nodes.add(node);
   }

   /**
    * The new child's parent is the thisNode argument, not necessarily this node; XMLParser passes
    * the node itself and keeps the returned child as its new current node.
    */
   public synchronized XMLNode addTag( XMLNode thisNode, Tag data ) {
      XMLNode node = new XMLNode(thisNode, data);
      nodes.add(node);
      return node;
   }

   public synchronized XMLNode getNode( int index ) {
      XMLNode node = null;

      if ( nodes.size() > 0 ) {
         node = (XMLNode)nodes.get(index);
      }
      return node;
   }

   /**
    * Returns the first direct child whose Tag name equals name; children without a Tag are skipped
    * and grandchildren are never searched.
    */
   public synchronized XMLNode getNode( String name ) {

      debug("getNode(String " + name + ")");
      debug("nodes.size() = " + nodes.size());
      XMLNode node = null;
      Tag tag = null;

      for ( int i=0; i<nodes.size(); i++ ) {

         node = (XMLNode)nodes.get(i);

         if ( node != null ) {

            tag = node.data;

            if ( tag != null ) {

               if ( name.equals(tag.getName()) ) {

                  debug("tag = " + tag);
                  return node;
               }
            }
         }
      }
      return null;
   }

   /**
    * Matches by Tag.equals rather than identity, so an equal Tag built separately still finds the
    * node; a null tag scans the list and returns null.
    */
   public synchronized XMLNode getNode( Tag tag ) {

      if ( tag != null ) {
         debug("getNode(Tag " + tag.getName() + ")");
      }
      debug("nodes.size() = " + nodes.size());
      XMLNode node = null;

      for ( int i=0; i<nodes.size(); i++ ) {

         node = (XMLNode)nodes.get(i);

         if ( node != null ) {

            if ( tag != null && tag.equals(node.data) ) {

               debug("tag = " + tag);
               return node;
            }
         }
      }
      return null;
   }

   /**
    * Climbs while nodes carry a Tag, and a Tag-bearing node with no parent returns itself. A node
    * without a Tag returns its only child, or null when it has none or several, so from any node
    * of a parsed tree it yields the document element; a second document added by another start
    * call makes the result null.
    */
   public synchronized XMLNode getRoot() {

      XMLNode node = null;

      if ( getData() != null ) {

         XMLNode root = getParent();

         if ( root != null ) {
            node = root.getRoot();
         } else {
            node = this;
         }
      } else if ( nodes.size() == 1 ) {
         node = (XMLNode)nodes.get(0);
      }
      return node;
   }

   public synchronized XMLNode getAbsoluteRoot() {

      XMLNode node = null;
      XMLNode root = getParent();

      if ( root != null ) {
         node = root.getAbsoluteRoot();
      } else {
         node = this;
      }
      return node;
   }

   public synchronized Tag getTag( int index ) {
      Tag tag = null;
      XMLNode node = getNode(index);

      if ( node != null ) {
         tag = node.data;
      }
      return tag;
   }

   public synchronized Tag getTag( String name ) {

      debug("getTag(String " + name + ")");
      debug("nodes.size() = " + nodes.size());
      XMLNode node = null;
      Tag tag = null;

      for ( int i=0; i<nodes.size(); i++ ) {

         node = (XMLNode)nodes.get(i);

         if ( node != null ) {

            tag = node.data;

            if ( tag != null ) {

               if ( name.equals(tag.getName()) ) {

                  debug("tag = " + tag);
                  return tag;
               }
            }
         }
      }
      return null;
   }

   /**
    * Checks the direct children by name first, then recurses into each child in order, and only
    * after that compares this node's own Tag. Searching "b" from the top node of
    * <a><c><b/></c></a> finds no direct match, recurses into a and then c, and returns c's direct
    * child b.
    */
   public Tag getNextTag( String name ) {

      Tag tag = getTag(name);

      if ( tag == null ) {

         synchronized ( this ) {
            for ( int i=0; i<nodes.size(); i++ ) {

               XMLNode node = (XMLNode)nodes.get(i);

               if ( node != null ) {

                  tag = node.getNextTag(name);
                  if ( tag != null ) {
                     return tag;
                  }
               }
            }

            if ( tag == null ) {

               Tag temp = getData();
               if ( temp != null ) {
                  if ( name.equals(temp.getName()) ) {
                     tag = getData();
                     debug("tag = " + tag);
                  }
               }
            }
            return tag;
         }
      }
      return tag;
   }

   /**
    * Same search order as getNextTag(String) but without the final check of this node's own Tag,
    * so it only returns a node below this one, or null.
    */
   public XMLNode getNextNode( String name ) {

      XMLNode node = getNode(name);

      if ( node == null ) {

         synchronized ( this ) {

            XMLNode listnode = null;

            for ( int i=0; i<nodes.size(); i++ ) {

               listnode = (XMLNode)nodes.get(i);

               if ( listnode != null ) {

                  XMLNode temp = listnode.getNextNode(name);
                  if ( temp != null ) {
                     return temp;
                  }
               }
            }
            return node;
         }
      }
      return node;
   }

   /**
    * Collects every direct child whose Tag name matches into a new Vector, which is empty when
    * none match; deeper nodes are not included.
    */
   public Vector getNodeList( String name ) {

      Vector list = new Vector();

      synchronized ( this ) {
         XMLNode node;
         Tag tag;

         for ( int i=0; i<nodes.size(); i++ ) {

            node = (XMLNode)nodes.get(i);

            if ( node != null ) {

               tag = node.data;

               if ( tag != null ) {

                  if ( name.compareTo(tag.getName()) == 0 ) {
                     list.add(node);
                  }
               }
            }
         }
         return list;
      }
   }

   public XMLNode getNextNode( Tag tag ) {

      XMLNode node = getNode(tag);

      if ( node == null ) {
         synchronized ( this ) {
            XMLNode listnode = null;

            for ( int i=0; i<nodes.size(); i++ ) {

               listnode = (XMLNode)nodes.get(i);

               if ( listnode != null ) {

                  XMLNode temp = listnode.getNextNode(tag);
                  if ( temp != null ) {
                     return temp;
                  }
               }
            }
            return node;
         }
      }
      return node;
   }

   public synchronized XMLNode getParent() {
      return parent;
   }

   public synchronized Tag getData() {
      return data;
   }

   public synchronized Vector getNodes() {
      return nodes;
   }

   public int size() {
      return nodes.size();
   }

   public void clear() {
      nodes.clear();
   }

   /**
    * Prints the children before the node itself, so output runs from the deepest tags upward; a
    * node without a Tag prints nothing of its own, and a parent without a Tag is shown through
    * Object's default string.
    */
   public void dump() {
      for ( int i=0; i<size(); i++ ) {

         XMLNode node = (XMLNode)nodes.get(i);

         if ( node != null ) {
            node.dump();
         }
      }

      if ( data != null ) {

         if ( parent == null ) {
            diag("root");
         } else if ( parent.getData() != null ) {
            diag("parent = " + parent.getData().getName());
         } else {
            diag("parent = " + parent);
         }

         data.dump();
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
      System.out.println("XMLNode: " + str);
   }

   private void debug( String str ) {

      if ( nDebug > 2 ) {
         diag(str);
      }
   }
}
